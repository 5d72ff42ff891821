/*
 * Shows a bottom sheet where the user takes a photo or picks one from the gallery, then hands the
 * resulting image file to the host activity. show() adds the fragment over the activity's decor
 * view on a named back stack, and close() pops that entry. A camera or gallery tap first checks
 * storage permission and then starts the outside app. onActivityResult then either sends the image
 * to a system crop screen, whose output is masked to a circle and saved as PNG, or runs
 * GetImgAsyncTask to downscale and compress it into a cache JPEG. The cameraImg and cropImg fields
 * carry the target files across that round trip and are kept in the instance state.
 */
package com.taltetec.gov.cityinspect.jn.widget;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.utils.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

@SuppressLint("NewApi")
public class GetImageFragment extends Fragment implements View.OnClickListener,
		EasyPermissions.PermissionCallbacks {

	/**
	 * Codes 11–13 route activity results in onActivityResult, and 14–15 route permission results
	 * in onPermissionsGranted, so all five must stay distinct.
	 */
	private final static int CODE_CAMERA = 11;
	private final static int CODE_SELECT = 12;
	private final static int CODE_CROP = 13;
	private final static int CODE_PERMISSSION_CAMERA = 14;
	private final static int CODE_PERMISSSION_SELECT = 15;
	/**
	 * close() pops the same literal "GetImgFragment", so the two must change together.
	 */
	private final static String BACK_STACK_NAME = "GetImgFragment";

	private View container;
	/**
	 * Comes from the "needCrop" argument; when true, images go through the crop screen and the
	 * circular mask instead of the compress task.
	 */
	private boolean needCrop = false;
	private ProgressBar mProgressBar;
	private GetImgAsyncTask mGetImgAsyncTask;

	/**
	 * The camera app writes its photo to this file through EXTRA_OUTPUT, and it is read back on
	 * CODE_CAMERA.
	 */
	private File cameraImg;
	/**
	 * Set by cropImgUri as the crop output and read on CODE_CROP.
	 */
	private File cropImg;

	public static void show(Activity activity, boolean needCrop) {
		// Gives the decor view a fixed id so the transaction below can use it as the container and
		// cover the whole window.
		activity.getWindow().getDecorView().setId(R.id.decor_view);
		Bundle bundle = new Bundle();
		bundle.putBoolean("needCrop", needCrop);
		// Enter and pop-enter slide up, while exit and pop-exit slide down; the back stack entry
		// lets the Back key remove the sheet the same way close() does.
		activity.getFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.animator.from_the_bottom_up,
						R.animator.from_top_to_bottom,
						R.animator.from_the_bottom_up,
						R.animator.from_top_to_bottom)
				.add(R.id.decor_view,
						instantiate(activity,
								GetImageFragment.class.getName(), bundle))
				.addToBackStack(BACK_STACK_NAME).commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_get_img, container,
				false);
		view.findViewById(R.id.camera_img).setOnClickListener(this);
		view.findViewById(R.id.select_img).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		view.findViewById(R.id.root_view).setOnClickListener(this);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
		this.container = view.findViewById(R.id.container);

		// Arguments are set by show(); without them needCrop stays false.
		if (getArguments() != null) {
			needCrop = getArguments().getBoolean("needCrop");
		}
		// Restores the target files after the activity was recreated, so a camera or crop result
		// arriving then still finds its file.
		if (savedInstanceState != null) {
			cameraImg = (File) savedInstanceState.getSerializable("cameraImg");
			cropImg = (File) savedInstanceState.getSerializable("cropImg");
		}

		// Slides the panel 200 px up into place over 500 ms.
		ObjectAnimator.ofFloat(this.container, "translationY", 200f, 0).setDuration(500).start();
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The app may be ended while the camera or crop app is in front; the files they write to
		// are kept for their result.
		outState.putSerializable("cameraImg", cameraImg);
		outState.putSerializable("cropImg", cropImg);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Slides the panel down by its own height.
		ObjectAnimator.ofFloat(container, "translationY", 0, container.getHeight()).setDuration(500).start();

		// doInBackground checks isCancelled between reads and returns null; for a cancelled task
		// AsyncTask calls onCancelled instead of onPostExecute, so no callback reaches the
		// activity.
		if (mGetImgAsyncTask != null
				&& mGetImgAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			mGetImgAsyncTask.cancel(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.camera_img) {
			// If permission is missing, a request is shown, and the camera is opened later from
			// onPermissionsGranted.
			if (checkCameraPermission()) {
				openCameraImg();
			}
		} else if (v.getId() == R.id.select_img) {
			if (checkSelectPermission()) {
				openSelectImg();
			}
		} else if (v.getId() == R.id.root_view) {
			close();
		} else if (v.getId() == R.id.cancel) {
			close();
		}
	}

	/**
	 * Returns true when external storage write access is already held; otherwise it asks for it
	 * under CODE_PERMISSSION_CAMERA and returns false.
	 */
	@AfterPermissionGranted(CODE_PERMISSSION_CAMERA)
	private boolean checkCameraPermission() {
		String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		boolean hasPermission = true;
		if (!EasyPermissions.hasPermissions(getActivity(), perms)) {
			EasyPermissions.requestPermissions(this,
					getString(R.string.permission_write_tips),
					CODE_PERMISSSION_CAMERA, perms);
			hasPermission = false;
		}
		return hasPermission;
	}

	/**
	 * Same check as the camera path; only the request code differs, and that code decides what
	 * onPermissionsGranted opens.
	 */
	@AfterPermissionGranted(CODE_PERMISSSION_SELECT)
	private boolean checkSelectPermission() {
		String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		boolean hasPermission = true;
		if (!EasyPermissions.hasPermissions(getActivity(), perms)) {
			EasyPermissions.requestPermissions(this,
					getString(R.string.permission_write_tips),
					CODE_PERMISSSION_SELECT, perms);
			hasPermission = false;
		}
		return hasPermission;
	}

	private void openCameraImg() {
		// Each shot gets a fresh name with a ".temp" part, e.g. "QWERTYUIOPASDFGH.temp.jpg".
		cameraImg = newFile("temp");

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImg));
		startActivityForResult(intent, CODE_CAMERA);
	}

	private void openSelectImg() {
		Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
		albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(albumIntent, CODE_SELECT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("Fragment:" + requestCode + ";" + resultCode + ';' + data);
		// Cancelled or failed results are ignored, and the sheet stays open.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CODE_CAMERA:
			case CODE_SELECT:
				Uri imgUri;
				if (requestCode == CODE_CAMERA) {
					// The camera result is read from the file chosen in openCameraImg, because
					// EXTRA_OUTPUT pointed the camera there.
					imgUri = Uri.fromFile(cameraImg);
				} else {
					imgUri = data.getData();
				}

				if (needCrop) {
					cropImgUri(imgUri);
				} else {
					mGetImgAsyncTask = new GetImgAsyncTask();
					mGetImgAsyncTask.execute(imgUri);
				}
				break;
			case CODE_CROP:
				// roundImg returns null when the crop file can't be decoded; callbackActivity then
				// does nothing and the sheet stays open.
				callbackActivity(roundImg(cropImg));
				break;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// EasyPermissions turns the result into a call to onPermissionsGranted or
		// onPermissionsDenied below.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// Reopens the action the user tapped before the prompt, chosen by request code.
		switch (requestCode) {
		case CODE_PERMISSSION_CAMERA:
			openCameraImg();
			break;
		case CODE_PERMISSSION_SELECT:
			openSelectImg();
			break;
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// Only after a never-ask-again denial does a dialog offer the app settings; a plain denial
		// does nothing.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			new AppSettingsDialog.Builder(this)
					.setTitle(R.string.tip)
					.setRationale(R.string.permission_write_denied_tips)
					.setNegativeButton(R.string.cancel)
					.setPositiveButton(R.string.confirm).build().show();
		}
	}

	private void callbackActivity(File result) {
		// Only a host implementing GetImgInterface gets the file, and only a non-null file closes
		// the sheet.
		if (getActivity() instanceof GetImgInterface) {
			if (result != null) {
				((GetImgInterface) getActivity()).onGetImg(result);
				close();
			}
		}
	}

	private void cropImgUri(Uri imgUri) {
		cropImg = newFile();

		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(imgUri, "image/*");
		cropIntent.putExtra("crop", "true");
		// A 1:1 aspect, which gives a square crop.
		cropIntent.putExtra("aspectX", 1);
		cropIntent.putExtra("aspectY", 1);
		
		if (imgUri == null || !imgUri.getPath().matches(".*http(s)?://.*")) {
			try {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = true;
				InputStream in = getActivity().getContentResolver().openInputStream(imgUri);
				BitmapFactory.decodeStream(in, null, opt);
				in.close();
				// Sources over 200 px on either side get a 200×200 output, e.g. 1024×768 →
				// 200×200; smaller ones get no output size.
				if (opt.outWidth > 200 || opt.outHeight > 200) {
					cropIntent.putExtra("outputX", 200);
					cropIntent.putExtra("outputY", 200);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// If the source can't be opened or read, no crop screen is started.
				return;
			}
		}
		cropIntent.putExtra("scale", true);
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropImg));
		// The cropper writes to cropImg instead of returning a bitmap in the result intent.
		cropIntent.putExtra("return-data", false);
		cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(cropIntent, CODE_CROP);
	}

	/**
	 * Copies the picked image into a cache JPEG off the main thread. It reads the whole stream
	 * into memory, decodes it at a reduced sample size and compresses it toward the 50 KiB limit
	 * of bitmap2File, with the progress bar shown meanwhile.
	 */
	private class GetImgAsyncTask extends AsyncTask<Uri, Integer, File> {

		@Override
		protected void onPreExecute() {
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected File doInBackground(Uri... params) {
			Uri imgUri = params[0];
			InputStream is = null;
			try {
				// If storage isn't mounted or the cache folder can't be made, the task returns
				// null and the host gets nothing.
				if (!Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
					return null;
				}
				File cacheFile = newFile();
				if (!cacheFile.getParentFile().exists()
						&& !cacheFile.getParentFile().mkdirs()) {
					return null;
				}
				is = getActivity().getContentResolver().openInputStream(imgUri);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				byte[] buffer = new byte[1024];
				int len;
				Bitmap bm;
				// Reads in 1 KiB chunks and checks for cancellation before each write, so a cancel
				// from onDestroyView stops the copy early.
				while ((len = is.read(buffer)) != -1) {
					if (isCancelled()) {
						System.out.println("已取消：" + baos.toByteArray().length);
						return null;
					}
					baos.write(buffer, 0, len);
				}
				
				byte[] b = baos.toByteArray();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(b, 0, b.length, opts);
				int h = opts.outHeight;
				int w = opts.outWidth;
				
				int maxSize = 800;
				// Integer division by 800: 3000×2000 gives max(3, 2) = 3, which the decoder rounds
				// down to 2, giving 1500×1000; sides under 1600 give 0 or 1, both decoded at full
				// size.
				int inSample = Math.max(h / maxSize, w / maxSize);
				opts.inSampleSize = inSample;
				opts.inJustDecodeBounds = false;
				
				bm = BitmapFactory.decodeByteArray(b, 0, b.length, opts);
				System.out.println(h + ";" + w);
				System.out.println(bm.getHeight() + ";" + bm.getWidth());
				
				return bitmap2File(bm, cacheFile, Bitmap.CompressFormat.JPEG);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(File result) {
			mProgressBar.setVisibility(View.GONE);
			callbackActivity(result);
		}

		@Override
		protected void onCancelled(File result) {
			super.onCancelled(result);
			System.out.println("中断~~");
		}
	}

	/**
	 * The name is 16 random letters, then ".<suffix>" for each argument, then ".jpg", in the "img"
	 * cache dir, e.g. newFile("temp") → "QWERTYUIOPASDFGH.temp.jpg"; nothing is created on disk
	 * here.
	 */
	private File newFile(String... suffix) {
		StringBuilder sb = new StringBuilder();
		for (String s : suffix) {
			sb.append('.').append(s);
		}

		return new File(StorageUtils.getCacheDir("img"), getRandom16() + sb.toString() + ".jpg");
	}

	private void close() {
		// Pops the entry added by show() together with everything above it.
		getFragmentManager().popBackStack("GetImgFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	private String getRandom16() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			// Codes 65..90 are A–Z, so the name is 16 uppercase letters.
			sb.append((char) randomRange(65, 90));
		}
		return sb.toString();
	}

	public static int randomRange(int min, int max) {
		// Both bounds are included: nextInt(26) + 65 gives 65..90.
		return new Random().nextInt(max + 1 - min) + min;
	}

	/**
	 * Draws the image through a circle of diameter min(w, h) centred on it and writes PNG data
	 * back over the same file. The canvas stays w×h, so a non-square input keeps transparent
	 * strips at its sides.
	 */
	private File roundImg(File imgFile) {
		Bitmap bm = BitmapFactory.decodeFile(imgFile.toString());
		if (bm == null) {
			return null;
		}
		int w = bm.getWidth();
		int h = bm.getHeight();
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xff434343);
		
		canvas.drawARGB(0, 0, 0, 0);
		// The grey circle is the mask: SRC_IN keeps the source pixels inside it only, and the
		// corners stay transparent in the PNG.
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
		
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		
		// Drawn at the origin with SRC_IN.
		canvas.drawBitmap(bm, 0, 0, paint);
		return bitmap2File(output, imgFile, Bitmap.CompressFormat.PNG);
	}

	/**
	 * Exceptions are printed, not thrown, and outFile is returned in every case.
	 */
	public static File bitmap2File(Bitmap bm, File outFile, CompressFormat format) {
		FileOutputStream fos = null;
		try {
			// The JPEG size target is 51200 bytes.
			int max = 50 * 1024;
			fos = new FileOutputStream(outFile);
			if (format != CompressFormat.PNG) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int q = 100;
				// Quality drops by 2 from 100 until the output fits, e.g. 70 KB at 100, 55 KB at
				// 98, 48 KB at 96 stops at 96. If q=2 is still too big, q ends at 0 and the q=2
				// bytes are written.
				while (q > 0) {
					baos.reset();
					bm.compress(format, q, baos);
					if (baos.size() > max) {
						q -= 2;
					} else {
						break;
					}
				}
				System.out.println("q= " + q);
				fos.write(baos.toByteArray());
			} else {
				// PNG ignores quality, so it is compressed once, straight into the file.
				bm.compress(format, 100, fos);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return outFile;
	}

	/**
	 * The host activity implements this to receive the final image file; it is only called with a
	 * non-null file.
	 */
	public interface GetImgInterface {
		void onGetImg(File file);
	}
}
