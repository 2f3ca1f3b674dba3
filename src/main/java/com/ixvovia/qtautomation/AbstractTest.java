package com.ixvovia.qtautomation;

import org.apache.maven.plugin.AbstractMojo;

/**
 * Base of the plugin's goals; each goal implements execute().
 */
public abstract class AbstractTest extends AbstractMojo {

}
