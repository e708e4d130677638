package com.rennevex.appsdkdex.util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** 远程代码包的版本比较，与下载好的新包替换当前包。 */
public class DexFilesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void versionsCompareByTheirNumberedParts() {
        assertEquals(0, LDUtils.compareVersions("2.1", "2.1.0"));
        assertEquals(1, LDUtils.compareVersions("2.1.7", "2.1.10"));
        assertEquals(-1, LDUtils.compareVersions("2.2", "2.1.9"));
        assertEquals(-1, LDUtils.compareVersions("2.1.0.1", "2.1"));
        assertEquals(-2, LDUtils.compareVersions("2.1-beta", "2.1"));
    }

    @Test
    public void theDownloadedPackageReplacesTheCurrentOne() throws Exception {
        File dir = folder.getRoot();
        Files.write(new File(dir, ConstantDex.FILE_APK_NAME).toPath(), "old".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, ConstantDex.FILE_APK_NAME_LOAD).toPath(), "new".getBytes(StandardCharsets.UTF_8));
        FileUtils.removeFile(dir.getPath());
        assertEquals("new", new String(Files.readAllBytes(new File(dir, ConstantDex.FILE_APK_NAME).toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(dir, ConstantDex.FILE_APK_NAME_LOAD).exists());
    }
}
