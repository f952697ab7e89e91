/*
 * Each test class builds its own runner, and each construction asks MidaVio_Server.start to run
 * over a new temporary folder; a failure there becomes an InitializationError, so the class fails
 * before any test runs.
 */
package com.midavio;

import com.midavio.server.MidaVio_Server;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

/**
 * Robolectric's runner, with the server stand-in started once per JVM over a fresh folder.
 */
public class MidaVio_TestRunner extends RobolectricTestRunner
{
	public MidaVio_TestRunner(Class<?> testClass) throws InitializationError
	{
		super(testClass);
		try {
			MidaVio_Server.start(Files.createTempDirectory("midavio-server").toFile());
		} catch (Exception e) {
			throw new InitializationError(e);
		}
	}
}
