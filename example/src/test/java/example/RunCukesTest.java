/*
 * Runs the Cucumber features found for this package as a JUnit test, with the TestExecution class
 * named in the options plugged in as a reporter.
 */
package example;

import cucumber.api.CucumberOptions;
import cucumber.api.junit.Cucumber;

import org.junit.runner.RunWith;

@RunWith(Cucumber.class)
@CucumberOptions(plugin = "com.ixvovia.qtautomation.result.TestExecution")
public class RunCukesTest {

}
