/*
 * Maven goal named prepare-test; running it only prints a fixed line to standard output and does
 * nothing else.
 */
package com.ixvovia.qtautomation;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;

@Mojo(name = "prepare-test")
public class PrepareTestExecution extends AbstractTest {

	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {
		System.out.println("Too many cukes spoil the belly");
	}

}
