package com.braderio.m9ikandian;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Runs a test class as the remote-control edition (application id com.braderio.m9ikandianyk):
 * Robolectric gets the resources and manifest that scripts/aapt.sh linked a second time under that
 * id, in place of the main edition's.
 */
public class YkTestRunner extends RobolectricTestRunner {

    public YkTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        try (InputStream in = YkTestRunner.class.getClassLoader()
                .getResourceAsStream("com/android/tools/yk_test_config.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }
}
