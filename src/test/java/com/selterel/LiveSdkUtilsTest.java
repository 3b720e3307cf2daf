package com.selterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivaro.live.base.tga.res.ResControl;
import com.mivaro.live.base.tga.res.ResManager;
import com.selterel.base.clean.rx.RxControl;
import com.selterel.utils.zip.ZipFileUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

/**
 * Rules the live pusher rests on: resource packages unpack (and hostile ones do not), and an
 * owner's running requests are cancelled when it releases its resources.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveSdkUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File zip(String entryName, String text) throws Exception {
        File zip = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(entryName));
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return zip;
    }

    @Test
    public void resourcePackageUnpacks() throws Exception {
        File zip = zip("anim/frame1.txt", "hello");
        File out = tmp.newFolder("out");
        assertTrue(ZipFileUtil.unzipFile(zip.getPath(), out.getPath()));
        assertEquals("hello", new String(Files.readAllBytes(new File(out, "anim/frame1.txt").toPath()), StandardCharsets.UTF_8));
        assertTrue(ZipFileUtil.verifyZip(zip.getPath(), "anim", "key"));
    }

    @Test
    public void entryLeavingTheFolderIsRefused() throws Exception {
        File zip = zip("../escape.txt", "x");
        File out = tmp.newFolder("out2");
        assertFalse(ZipFileUtil.unzipFile(zip.getPath(), out.getPath()));
        assertFalse(new File(out.getParentFile(), "escape.txt").exists());
        assertFalse(ZipFileUtil.verifyZip(tmp.newFile().getPath(), "none", "key"));
    }

    @Test
    public void releasingTheOwnerDisposesItsRequests() {
        ResManager.instance().setCommonResFactory(() -> new ArrayList<>(Collections.singletonList((ResControl) new RxControl())));
        List<ResControl> owner = new ArrayList<>();
        ResManager.instance().registerTo(owner);
        Disposable request = Disposables.empty();
        ResManager.instance().add(owner, request);
        assertFalse(request.isDisposed());
        ResManager.instance().release(owner);
        assertTrue(request.isDisposed());
    }
}
