/*
 * Robolectric tests for the user-details screen. A nickname is edited through ModifyMsgActivity,
 * and an avatar is changed through a pick-then-crop chain of activity results that ends in an
 * upload to the test server. Results between activities are passed by hand with receiveResult. The
 * crop app is imitated by writing a JPEG with ImageIO to the path the crop intent names in
 * EXTRA_OUTPUT. pickAndCrop writes a 400×400 picture, taps the gallery choice on the open sheet,
 * answers the pick and returns the crop request that follows.
 */
package com.taltetec.gov.cityinspect.jn.main.usercenter.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.taltetec.gov.cityinspect.jn.AppTestSupport;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.utils.SharedPreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import cityservice.CityServer;
import cityservice.Users;

import static com.taltetec.gov.cityinspect.jn.main.complaint.view.ComplaintFollowTest.phone;
import static com.taltetec.gov.cityinspect.jn.main.usercenter.view.UserCenterTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's own details: a new nickname and a new avatar reach the server and the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UserMsgTest extends AppTestSupport {

    @Test
    public void newNicknameReachesServerAndScreenAndAnEmptyOneIsRefused() {
        String phone = phone();
        signIn(phone, "旧昵称");
        UserMsgActivity msg = Robolectric.buildActivity(UserMsgActivity.class).setup().get();
        // At start, the screen shows the nickname the user signed in with.
        assertEquals("旧昵称", text(msg, R.id.tv_nickname));
        msg.findViewById(R.id.ll_nickname).performClick();
        // The editor is started for a result, so its intent is reused to send RESULT_OK back.
        Intent intent = shadowOf(msg).getNextStartedActivityForResult().intent;
        ModifyMsgActivity modify = Robolectric.buildActivity(ModifyMsgActivity.class, intent).setup().get();

        ((EditText) modify.findViewById(R.id.cet_msg)).setText("  ");
        modify.findViewById(R.id.tv_base_right).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());

        ((EditText) modify.findViewById(R.id.cet_msg)).setText("新昵称");
        modify.findViewById(R.id.tv_base_right).performClick();
        // Saving is asynchronous, so the editor's finish is awaited before the server is checked.
        waitUntil(modify::isFinishing);
        assertEquals("新昵称", server.users.byPhone(phone).username);
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        // The details screen must show the new name once it receives RESULT_OK.
        shadowOf(msg).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals("新昵称", text(msg, R.id.tv_nickname));
    }

    @Test
    public void pickedAndCroppedAvatarIsUploaded() throws Exception {
        String phone = phone();
        signIn(phone, "头像用户");
        // Storage permission is granted up front, so the picker flow is not stopped by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserMsgActivity msg = Robolectric.buildActivity(UserMsgActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(msg);
        msg.findViewById(R.id.ll_face).performClick();
        // The sheet holding select_img appears after tapping ll_face, so the test waits for it.
        waitUntil(() -> msg.findViewById(R.id.select_img) != null);
        msg.findViewById(R.id.select_img).performClick();

        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = File.createTempFile("pick", ".jpg");
        ImageIO.write(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        // The picked picture comes back as a file uri, just as a gallery would return it.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop must ask for 200-pixel output.
        assertEquals(200, crop.getIntExtra("outputX", 0));
        // The crop app writes its square where the intent asks.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "jpg", cropped);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());

        Users.User user = server.users.byPhone(phone);
        // The upload is asynchronous; the server's portrait stays empty until it arrives.
        waitUntil(() -> !user.portrait.isEmpty());
        // The server keeps the upload in UPLOADS under the last path segment of the portrait URL,
        // so the stored bytes can be compared with the cropped file.
        File kept = new File(CityServer.UPLOADS, user.portrait.substring(user.portrait.lastIndexOf('/') + 1));
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), Files.readAllBytes(kept.toPath()));
        // The locally stored user keeps the cropped file's path, not the server's URL.
        assertEquals(cropped.toString(), SharedPreUtils.getInstance().getUserMsg().getPortrait());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    }

    @Test
    public void cropThatLeftNoPictureUploadsNothingAndOneFinishedAfterTheAppWasEndedIsUploaded() throws Exception {
        String phone = phone();
        signIn(phone, "裁剪用户");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as the device's decoder: no file, no picture
        ActivityController<UserMsgActivity> screen = Robolectric.buildActivity(UserMsgActivity.class).setup();
        screen.get().findViewById(R.id.ll_face).performClick();
        waitUntil(() -> screen.get().findViewById(R.id.select_img) != null);
        // The crop app reports success but leaves no picture: nothing is sent and the sheet stays.
        Intent crop = pickAndCrop(screen.get());
        // Nothing was written to the crop output, so decoding finds no picture.
        shadowOf(screen.get()).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // Idling the main looper lets any upload start before the test checks that none happened.
        shadowOf(screen.get().getMainLooper()).idle();
        // The portrait stays empty because no upload happened.
        assertEquals("", server.users.byPhone(phone).portrait);

        // The system ends the app behind the crop app, which then writes its square.
        crop = pickAndCrop(screen.get());
        // recreate destroys and rebuilds the activity while the crop is pending. The upload below
        // then requires the new instance to still find the crop's output path.
        screen.recreate();
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "jpg", cropped);
        shadowOf(screen.get()).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The result delivered to the rebuilt screen must still lead to an upload.
        waitUntil(() -> !server.users.byPhone(phone).portrait.isEmpty());
    }

    /** Picks a photo from the gallery on the open sheet; returns the crop request that follows. */
    private static Intent pickAndCrop(UserMsgActivity msg) throws Exception {
        // The picture is larger than the 200-pixel crop output.
        File picked = File.createTempFile("pick", ".jpg");
        ImageIO.write(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        msg.findViewById(R.id.select_img).performClick();
        Intent pick = shadowOf(msg).getNextStartedActivityForResult().intent;
        shadowOf(msg).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The crop request is started in answer to the pick result, so it is the next request for
        // a result.
        return shadowOf(msg).getNextStartedActivityForResult().intent;
    }
}
