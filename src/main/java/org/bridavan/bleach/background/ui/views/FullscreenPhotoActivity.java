/*
 * Shows photos full screen in a swipeable pager and offers wallpaper, save and share actions for
 * the photo on screen. onCreate picks the offline or online photo list from the "type" extra,
 * opens the pager on the photo whose path matches the tapped signature, and keeps mPhoto pointing
 * at the page being shown. Each action has Glide fetch mPhoto's path, then passes the file or
 * bitmap to a background copier or saver and reacts in its callback. One shared ProgressDialog
 * covers these waits and is dismissed in onPause. Saving first passes a storage permission check
 * on releases before Android 13.
 */
package org.bridavan.bleach.background.ui.views;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bridavan.bleach.background.BridaVanAds;
import org.bridavan.bleach.background.R;
import org.bridavan.bleach.background.bg.LogicCopyFile;
import org.bridavan.bleach.background.bg.LogicCopyType;
import org.bridavan.bleach.background.onl.DBLogicFactory;
import org.bridavan.bleach.background.onl.LogicPhoto;
import org.bridavan.bleach.background.sp.FileLogicUtil;
import org.bridavan.bleach.background.sp.LogicPhotoSaver;
import org.bridavan.bleach.background.ui.adapter.PhotoFullscreenLogicAdapter;
import org.bridavan.bleach.background.ui.helper.LogicViewpager;

import pub.devrel.easypermissions.EasyPermissions;

public class FullscreenPhotoActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    private final String TAG = getClass().getSimpleName();
    /**
     * Request code for the storage permission prompt; onPermissionsGranted does not inspect it.
     */
    private final int RC_WRITE_EXTERNAL_STORAGE_PERM = 1;

    private Context mContext;
    /**
     * 0 selects the offline photo list, any other value the online list.
     */
    private int mAlbumType;

    LogicViewpager mPager;
    LinearLayout mFeatureBar;
    ProgressDialog mProgressDialog;

    /**
     * Photo on the current page, set in onCreate and updated on every page change; wallpaper,
     * share and save all read its path.
     */
    private LogicPhoto mPhoto;
    /**
     * Replaced in onCreate by the chosen source's list, and the same list goes to the pager
     * adapter, so page i shows mPhotoList.get(i).
     */
    private ArrayList<LogicPhoto> mPhotoList = new ArrayList<>();

    /**
     * Glide downloads the photo to a file. Only when it is ready does the dialog appear, and
     * LogicCopyFile makes a temp copy whose path setWallpaper turns into a "Set as" chooser.
     */
    public void onFeatureWallpaperClick() {
        Glide.with(mContext)
                .downloadOnly()
                .load(mPhoto.getPath())
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        // Unlike share and save, the dialog appears only after the download has
                        // finished.
                        showProgressDialog(getString(R.string.wait_msg));
                        new LogicCopyFile(mContext, resource, LogicCopyType.COPY_TEMP_FILE, new LogicCopyFile.OnCopyFileListener() {
                            @Override
                            public void OnCopyFileSuccess(String outputPath) {
                                setWallpaper(outputPath);
                                // Dismissed right after the chooser has been started, not after
                                // the user picks a target.
                                hideProgressDialog();
                            }
                        }).execute();
                    }
                });
    }

    public void onFeatureSaveClick() {
        // Saving always goes through the permission check; savePhoto then runs at once or from
        // onPermissionsGranted.
        requestStoragePermission();
    }

    public void onFeatureShareClick() {
        sharePhoto();
    }

    public void onFeatureExitClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Window flags are set before setContentView so the layout is laid out full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_logic_full);
        // Must follow setContentView, because the bindings look views up in the inflated layout;
        // this fills mPager and mFeatureBar and hooks up the feature buttons.
        ButterKnife.bind(this);
        mProgressDialog = new ProgressDialog(this);
        Intent intent = getIntent();
        mAlbumType = intent.getIntExtra("type", 0);
        // Path of the photo tapped on the previous screen, compared with each photo's getPath
        // below.
        String photoSign = intent.getStringExtra("extra_photo_click_signature");
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Asks BridaVanAds to show its popup on every page change.
                BridaVanAds.getInstance().showPopup();
                try {
                    // If position falls outside the list, the exception is swallowed and mPhoto
                    // keeps its previous value.
                    mPhoto = mPhotoList.get(position);
                } catch (IndexOutOfBoundsException ioe) {

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Album type 0 shows the bundled offline photos, anything else the online list.
        if (mAlbumType == 0) {
            mPhotoList = FileLogicUtil.getInstance(this).getOfflinePhotos();
        } else {
            mPhotoList = DBLogicFactory.getInstance().getPhotoList();
        }
        // Stays 0 when photoSign is null or no path matches. For example, with five photos and a
        // match at index 3, the loop sets position to 3 and the pager opens on the fourth page.
        int position = 0;
        try {
            for (int i = 0; i < mPhotoList.size(); i++) {
                if (photoSign != null && photoSign.equals(mPhotoList.get(i).getPath())) {
                    position = i;
                    break;
                }
            }
            // With an empty list this throws and is caught, so mPhoto stays null and the pager
            // gets an empty adapter.
            mPhoto = mPhotoList.get(position);
        } catch (IndexOutOfBoundsException ioe) {

        }
        // Taps on the photo itself do nothing.
        mPager.setAdapter(new PhotoFullscreenLogicAdapter(this, mPhotoList, new PhotoFullscreenLogicAdapter.OnPhotoViewClickListener() {
            @Override
            public void OnPhotoViewClick() {
            }
        }));
        // Called after setAdapter so the page exists; mPhoto was already set for this position
        // above, so the actions work before any swipe.
        mPager.setCurrentItem(position);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed here so the dialog is not left showing when the activity leaves the
        // foreground.
        hideProgressDialog();
    }

    /**
     * Reuses the single dialog from onCreate; non-cancelable, so the user cannot dismiss it while
     * the work runs.
     */
    protected void showProgressDialog(String msg) {
        mProgressDialog.setMessage(msg);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    protected void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Shows the dialog first, then Glide download, temp-file copy, and after a one-second delay an
     * ACTION_SEND chooser carrying a FileProvider URI for the copy.
     */
    private void sharePhoto() {
        showProgressDialog(getString(R.string.wait_msg));
        Glide.with(mContext)
                .downloadOnly()
                .load(mPhoto.getPath())
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        new LogicCopyFile(mContext, resource, LogicCopyType.COPY_TEMP_FILE, new LogicCopyFile.OnCopyFileListener() {
                            @Override
                            public void OnCopyFileSuccess(String outputPath) {

                                // Waits 1000 ms after the copy before building the intent; the
                                // dialog stays up for that time.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        Intent intent = new Intent(Intent.ACTION_SEND);
                                        // Lets the app that receives the share read the content
                                        // URI.
                                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        // getUriForFile needs this authority to match a
                                        // FileProvider declared for the app; otherwise it throws
                                        // IllegalArgumentException.
                                        Uri uriFile = FileProvider.getUriForFile(mContext, "org.bridavan.bleach.background", new File(outputPath));
                                        intent.setType("image/*");
                                        intent.putExtra(Intent.EXTRA_STREAM, uriFile);
                                        mContext.startActivity(Intent.createChooser(intent, ""));
                                        hideProgressDialog();
                                    }
                                }, 1000);
                            }
                        }).execute();
                    }
                });
    }

    /**
     * Glide decodes the photo to a Bitmap, which LogicPhotoSaver writes under "Wallpaper" with a
     * timestamp name. Success shows a toast with the saved path after one second; failure shows
     * its message at once.
     */
    private void savePhoto() {
        showProgressDialog(getString(R.string.wait_msg));
        Glide.with(mContext)
                .asBitmap()
                .load(mPhoto.getPath())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // HH is the 24-hour field, so times twelve hours apart get different names.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
                        // All fields are two-digit numbers except the year, joined by underscores
                        // with the day first, so names sort by day of month rather than by date.
                        String dayAndTime = sdf.format(new Date());

                        new LogicPhotoSaver(mContext, resource, "Wallpaper", dayAndTime, new LogicPhotoSaver.ImageSaverListener() {
                            @Override
                            public void onSaveSuccess(String localPath) {
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        hideProgressDialog();
                                        Toast.makeText(mContext, getString(R.string.save_success) + localPath, Toast.LENGTH_LONG).show();
                                        BridaVanAds.getInstance().showPopup();
                                    }
                                }, 1000);
                            }

                            @Override
                            public void onSaveFail(String errorMessage, String detailErrorMessage) {
                                hideProgressDialog();
                                Toast.makeText(mContext, getString(R.string.save_fail) + errorMessage, Toast.LENGTH_LONG).show();
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
    }

    private void requestStoragePermission() {
        // Before API 33 (TIRAMISU) WRITE_EXTERNAL_STORAGE is checked or requested; from 33 on, the
        // save runs without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

            // Check if we have storage permission
            if (EasyPermissions.hasPermissions(this, perms)) {
                // We have permission, save right away
                savePhoto();
            } else {
                // Request one permission
                EasyPermissions.requestPermissions(
                        this,
                        getString(R.string.per_msg),
                        RC_WRITE_EXTERNAL_STORAGE_PERM,
                        perms);
            }
        } else {
            savePhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions reads the result and calls back onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Reached after the user grants the prompt from requestStoragePermission, which completes
        // the save that was waiting.
        savePhoto();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onBackPressed() {
        // Closes the viewer directly instead of using the default back handling.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds an ACTION_ATTACH_DATA ("Set as") intent for the file, with a MIME type guessed from
     * its extension, grants read access to every app that can handle it, and opens a chooser.
     */
    private void setWallpaper(String filePath) {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        // For "/cache/tmp.jpg" this gives "jpg" and getMimeTypeFromExtension gives "image/jpeg". A
        // path with no dot gives lastIndexOf -1, so the whole path is used and the type comes back
        // null.
        String ext = filePath.substring(filePath.lastIndexOf('.') + 1);
        String type = mime.getMimeTypeFromExtension(ext);
        // Uses the package name as the FileProvider authority.
        Uri uriFile = FileProvider.getUriForFile(getApplicationContext(), getPackageName(), new File(filePath));
        intent.setDataAndType(uriFile, type);
        intent.putExtra("mimeType", type);

        // Grant read access to every app that can handle the intent
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Explicit grants, because the chooser launches whichever of these activities the user
        // picks.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, uriFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Request code 1000; onActivityResult only calls super, so the result is ignored.
        startActivityForResult(Intent.createChooser(intent, "Set as"), 1000);
    }

}
