/*
 * Step definitions for the belly example: the Given step sets the belly counter, When adds to it
 * and Then asserts it, so the steps of one scenario must share this instance's field.
 */
package example;

import cucumber.api.java.en.Given;
import cucumber.api.java.en.Then;
import cucumber.api.java.en.When;

import static org.junit.Assert.assertEquals;

public class Stepdefs {

	private int belly;

	@Given("^I have (\\d+) cukes in my belly$")
	public void i_have_cukes_in_my_belly(int cukes) {
		belly = cukes;
	}

	@When("^I eat (\\d+) more$")
	public void i_eat_more(int cukes) {
		belly += cukes;
	}

	@Then("^I have (\\d+) cukes$")
	public void i_have_cukes(int cukes) {
		assertEquals(cukes, belly);
	}
}
