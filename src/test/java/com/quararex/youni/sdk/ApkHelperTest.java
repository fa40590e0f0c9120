/*
 * Tests ApkHelper's checks against Robolectric's package manager: whether a package is installed,
 * whether its version code is at least a minimum, and whether its signature matches MD5 and SHA1
 * digests written as colon-separated hex. A failing check records its reason in appCheckResult,
 * which stays null when the checks pass, so each case uses a new helper.
 */
package com.quararex.youni.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.quararex.youni.sdk.ApkHelper.AppCheckResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApkHelperTest {
    private static final String PKG = "com.quararex.youni.wallet";
    // digests of the signature bytes 01 02 03 04
    private static final String MD5 = "08:D6:C0:5A:21:51:2A:79:A1:DF:EB:9D:2A:8F:26:2F";
    private static final String SHA1 = "12:DA:DA:1F:FF:4D:47:87:AD:E3:33:31:47:20:2C:3B:44:3E:37:6F";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void reportsAMissingApp() {
        ApkHelper helper = new ApkHelper(app);
        assertFalse(helper.isAppExist(PKG));
        // With no package installed, all three checks fail, and the reason is APP_NOT_EXIST.
        assertFalse(helper.checkAppWithoutDigest(PKG, 1));
        assertFalse(helper.checkApp(PKG, MD5, SHA1, 1));
        assertEquals(AppCheckResult.APP_NOT_EXIST, helper.appCheckResult);
    }

    @Test
    public void checksVersionThenSignature() {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.versionCode = 3;
        info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3, 4})};
        shadowOf(app.getPackageManager()).installPackage(info);

        ApkHelper helper = new ApkHelper(app);
        assertTrue(helper.isAppExist(PKG));
        // Version code 3 meets a minimum of 3, while a minimum of 4 fails with
        // APP_VERSION_TOO_LOW.
        assertTrue(helper.checkAppWithoutDigest(PKG, 3));
        // A lower-case MD5 is accepted, so the digest comparison ignores case.
        assertTrue(helper.checkApp(PKG, MD5.toLowerCase(), SHA1, 3));
        assertNull(helper.appCheckResult);

        helper = new ApkHelper(app);
        assertFalse(helper.checkAppWithoutDigest(PKG, 4));
        assertEquals(AppCheckResult.APP_VERSION_TOO_LOW, helper.appCheckResult);

        helper = new ApkHelper(app);
        // YouniHelper's expected digests do not belong to these signature bytes, so the check
        // fails.
        assertFalse(helper.checkApp(PKG, YouniHelper.expectedMD5Digest, YouniHelper.expectedSHA1Digest, 3));
        assertEquals(AppCheckResult.INVALID_SIGNATURE, helper.appCheckResult);
        helper = new ApkHelper(app);
        // A correct MD5 with a wrong SHA1 still fails, so both digests have to match.
        assertFalse(helper.checkApp(PKG, MD5, YouniHelper.expectedSHA1Digest, 3));
        assertEquals(AppCheckResult.INVALID_SIGNATURE, helper.appCheckResult);
    }
}
