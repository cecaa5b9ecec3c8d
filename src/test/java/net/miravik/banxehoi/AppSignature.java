package net.miravik.banxehoi;

import android.app.Application;
import android.content.pm.Signature;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test and start helper: gives the package the project's signing certificate (config/app-cert.der)
 * as its signature, as Android has it for an installed app; under Robolectric the package has none.
 * Named in src/test/resources/robolectric.properties as the shadow of Application, it does so when
 * the application starts, before MainApplication.onCreate reads the config (ConfigUtil, AppSettings).
 */
@Implements(Application.class)
public class AppSignature extends ShadowApplication {

    @Implementation
    protected void onCreate() {
        install();
    }

    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new Signature[]{new Signature(Files.readAllBytes(Paths.get("config/app-cert.der")))};
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
