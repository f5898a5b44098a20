/*
 * Lets the user set the background either from a gallery image or from the device's current
 * wallpaper. The gallery path runs through onActivityResult twice: a pick (request code 1) leads
 * to a crop intent whose output is a temporary file from CreateCropImageDir, and the crop result
 * (request code 2) is copied by MovingBkGroundFile into the app's private file named by
 * BkGroundPicName, after which a timestamp string is saved under Key_PrefBackGround. The wallpaper
 * path looks up the wallpaper image file on a worker thread while a spinner shows, then passes its
 * path to the Unity object "Plane".
 */
package com.pelnovik.DanceInBreeze.preference;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.pelnovik.DanceInBreeze.DebugMessage;
import com.pelnovik.DanceInBreeze.MyAppException;
import com.pelnovik.DanceInBreeze.R;
import com.pelnovik.DanceInBreeze.WallPaperHelper;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * preference_background Activity class
 */
public class PreferenceBackGroundActivity extends MaterialsPreferenceActivity
{
    /**
     * Request codes that tell onActivityResult which step just finished: 1 is the gallery pick and
     * 2 is the crop.
     */
    private static final int ID_IMAGE_GALLERY = 1;
    private static final int ID_IMAGE_CROP = 2;
    /**
     * Created by ShowProgressDialog on the UI thread and dismissed by the wallpaper worker thread,
     * so it must be assigned before that thread starts.
     */
    ProgressDialog mProgressDialog;

    /**
     * Passed as the enable flag to DebugMessage.Log for the debug traces; the error logs in
     * MovingBkGroundFile pass true directly and do not depend on it.
     */
    private boolean isDebug = true;

    /**
     * onCreate : Activityのライフサイクル、Activityの生成時イベント
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        DebugMessage.Log(isDebug, "PreferenceBackGroundActivity.onCreate()", Log.DEBUG);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_background);

        // Select SDcard image file  からイメージ・ファイル選択をする。
        CharSequence keyName = getText(R.string.Key_PrefBackGround_GetSDImg);
        // The key string comes from a resource and must match a key in pref_background.xml;
        // findPreference returns null for an unknown key, and the next line would then throw.
        Preference preference = findPreference(keyName);
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference pref)
            {
                // An ACTION_PICK for any image type, wrapped in a chooser; the picked image comes
                // back to onActivityResult with request code 1.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                intent = Intent.createChooser(intent, "Select Gallery App");
                startActivityForResult(intent, ID_IMAGE_GALLERY);
                // Returning true marks the click as handled.
                return true;
            }
        });

        // Get cellphone WallPaper Image  cellphone のWallPaper Image 画像をセットする。
        keyName = getText(R.string.Key_PrefBackGround_GetWallPaper);
        preference = findPreference(keyName);
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference pref)
            {
                // progress dialogの表示
                ShowProgressDialog();

                // The wallpaper lookup runs off the UI thread so the spinner shown above stays
                // responsive.
                Thread th = new Thread()
                {
                    @Override
                    public void run()
                    {
                        // WallPaperの画像をBkGroundにセットする
                        WallPaperHelper wallPaperHelper = new WallPaperHelper(PreferenceBackGroundActivity.this.getApplication());
                        String fPath = wallPaperHelper.GetWallPaperImageFilePath();
                        // When no wallpaper file path is found nothing is sent to Unity, but the
                        // dialog below is still dismissed.
                        if (fPath != null)
                        {
                            // UnitySendMessage takes the game object name, the method name on it
                            // and one string argument, here the image file path.
                            UnityPlayer.UnitySendMessage("Plane", "ChangeBackGroundTexture", fPath);
                        }

                        // progress dialogの表示停止
                        mProgressDialog.dismiss();
                    }
                };
                th.start();

                return true;
            }
        });

        // 戻る
        CreateReturnPreference();

        ChangeModeFreePaidVersion(this.getClass().getName());
    }

    /**
     * Activityのライフサイクル、Activityの破棄時イベント
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * onActivityResult : 戻りイベント
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The crop file path is rebuilt for every result; because CreateCropImageDir always yields
        // the same path, the file handed to the crop app under request code 1 is the same one read
        // back under request code 2.
        super.onActivityResult(requestCode, resultCode, data);

        // cropイメージファイルを作成します。
        File cropFile = CreateCropImageDir();

        // Any result other than RESULT_OK, including the user cancelling the picker or the crop
        // screen, only shows the err_intent002 toast.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
            case ID_IMAGE_GALLERY: // gallery app から戻った時の処理
                // 選択した画像のURIを取得し、cropを促す
                Uri uri = data.getData();
                // crop intentのセット
                Intent intent = CreateIntent(uri, cropFile);
                try
                {
                    // If no installed activity handles the crop action, starting it throws and the
                    // err_intent001 toast is shown instead.
                    startActivityForResult(intent, ID_IMAGE_CROP);  // ID_IMAGE_CROP : requestCode
                }
                catch (Exception e)
                {
                    Toast.makeText(PreferenceBackGroundActivity.this, getText(R.string.err_intent001), Toast.LENGTH_LONG).show();
                }
                break;
            case ID_IMAGE_CROP: // crop からの戻り値の処理
                // The destination is the file named BkGroundPicName in the app's private files
                // directory; each successful crop overwrites it.
                String dstPath = getFileStreamPath(getString(R.string.BkGroundPicName)).getPath();
                File dstFile = new File(dstPath);
                try
                {
                    // A failed copy is only printed to the stack trace; the user sees no message
                    // and the saved preference keeps its earlier value.
                    MovingBkGroundFile(cropFile, dstFile);
                } catch (MyAppException e)
                {
                    e.printStackTrace();
                }
                break;
            }
        }
        else
        {
            Toast.makeText(PreferenceBackGroundActivity.this, getText(R.string.err_intent002), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * CreateCropImageDir : cropイメージファイルの格納先ディレクトリを作成し、cropイメージファイルを返します。
     *
     * @return
     */
    protected File CreateCropImageDir()
    {
        //deviceにTmpCrop.jpgを一時保存させる場所ディレクトリの作成
        String tmpCropDir = Environment.getExternalStorageDirectory().getPath();

        // A fixed name, so each crop reuses and overwrites the same temporary file in the
        // background folder on external storage.
        String tmpFileName = "TmpCrop.jpg";

        // 画像加工前のファイル格納先のディレクトリ作成
        tmpCropDir = tmpCropDir + "/" + this.getString(R.string.background_folder_name);
        File file = new File(tmpCropDir);
        if (!file.exists())
        {
            // If the folder cannot be created the method only shows a toast and still returns a
            // file under the missing folder.
            if (!file.mkdirs())
            {
                Toast.makeText(getApplicationContext(), "ディレクトリが作成できません", Toast.LENGTH_SHORT).show();
            }
        }

        // トリミング保存ファイルの作成
        File cropFile = new File(tmpCropDir + "/" + tmpFileName);
        return cropFile;
    }

    /*
     * createIntent : crop intentを作成します。WallPaperの比率に依存する。
     */
    protected Intent CreateIntent(Uri uri, File cropFile)
    {
        // Width and height scales come from WallPaperHelper, so the crop frame follows the
        // wallpaper's proportions.
        WallPaperHelper wallPaperHelper = new WallPaperHelper(getApplication());
        // crop領域の横長さを取得
        int cropWidthSize = wallPaperHelper.GetWidthScale();
        // crop領域の縦長さを取得
        int cropHeightSize = wallPaperHelper.GetHeightScale();
        // crop intentのセット
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setData(uri);
        // crop領域横サイズ
        intent.putExtra("outputX", cropWidthSize);
        // crop領域縦サイズ
        intent.putExtra("outputY", cropHeightSize);
        // cropされる比を記述できます。 WallPaperの比率
        intent.putExtra("aspectX", cropWidthSize);
        // The aspect ratio equals the output size, so for example a 960 by 800 output fixes the
        // frame at 960:800, that is 6:5, and the crop keeps exactly the shape it will be scaled
        // to.
        intent.putExtra("aspectY", cropHeightSize);
        intent.putExtra("scale", true);
        // Extras read by the crop activity: scale lets it resize to outputX by outputY, and
        // noFaceDetection turns off face-based framing.
        intent.putExtra("noFaceDetection", true);
        // The crop app writes its result to cropFile; the crop branch of onActivityResult then copies
        // it from there.
        intent.putExtra("output", Uri.fromFile(cropFile)); // crop結果の出力先ファイル
        // The format is passed by enum name, the string "JPEG", matching the .jpg temporary file.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.name());
        return intent;
    }

    /**
     * ShowProgressDialog : progress dialogの作成します
     */
    protected void ShowProgressDialog()
    {
        // progress dialogの表示
        mProgressDialog = new ProgressDialog(PreferenceBackGroundActivity.this);
        mProgressDialog.setMessage(getString(R.string.Msg_ProgressDialog_GetSDImage));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Shown on the UI thread; the worker started in onCreate dismisses it when the lookup
        // ends.
        mProgressDialog.show();
    }

    /**
     * MovingBkGroundFile : nonTiling Mode background image file を移動してpreferenceの値も更新します
     *
     * @param srcFile
     * @param dstFile
     * @throws MyAppException
     */
    protected void MovingBkGroundFile(File srcFile, File dstFile) throws MyAppException
    {
        FileChannel ifile = null;
        FileChannel ofile = null;
        // The temporary crop file is deleted only after this block finishes without throwing; on
        // any failure it stays on external storage and the error reaches the caller as
        // MyAppException.
        try
        {
            DebugMessage.Log(isDebug, "ID_IMAGE_CROP: mFile = " + srcFile, Log.DEBUG);
            // ファイルコピー処理
            ifile = new FileInputStream(srcFile).getChannel();
            // FileOutputStream truncates an existing destination, so an older background image is
            // fully replaced rather than partly overwritten.
            ofile = new FileOutputStream(dstFile).getChannel();
            // Copies the whole source, from position 0 up to its size, into the destination
            // channel.
            ifile.transferTo(0, ifile.size(), ofile);

            // Check the copy file
            DebugMessage.Log(isDebug, "srcFile FileSize  ifile = " + ifile.size(), Log.DEBUG);
            DebugMessage.Log(isDebug, "dstFile FileSize  ofile = " + ofile.size(), Log.DEBUG);
            // An empty destination is treated as a failure, so the preference below is only
            // updated after a non-empty copy.
            if (ofile.size() <= 0)
            {
                throw new MyAppException("MovingBkGroundFile: ofile.size() = 0");
            }

            // format date  format for filename : IMG_yyyyMMdd_HHmmss.jpg
            SimpleDateFormat sdf = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss'.jpg'", Locale.US);
            // The pattern gives the literal IMG, an underscore, the date as eight digits, an
            // underscore, the time as six digits and then .jpg; Locale.US keeps the digits ASCII
            // whatever the device language.
            String stringDate = sdf.format(new Date(System.currentTimeMillis()));

            //Save picsName to SharedPreferences  Keyは、「Key_PrefBackGround」固定。
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            CharSequence keyName = getText(R.string.Key_PrefBackGround);
            SharedPreferences.Editor editor = pref.edit();
            // The stored value is this timestamp, not a path; the image itself always lives under
            // BkGroundPicName, so the value changes with each copy made in a different second
            // while the file name stays fixed, and two copies in the same second store the same
            // string.
            editor.putString(keyName.toString(), stringDate);
            // commit writes synchronously and returns only after the value is stored.
            editor.commit();
        }
        catch (FileNotFoundException e)
        {
            // FileNotFoundException is a subclass of IOException, so this catch must come before
            // the general one to be reached.
            DebugMessage.Log(true, " PreferenceBackGroundActivity.MovingBkGroundFile() : File not found e.getMessage() =" + e.getMessage(), Log.ERROR);
            throw new MyAppException("MovingBkGroundFile: " + e.getMessage());
        }
        catch (IOException e)
        {
            DebugMessage.Log(true, " PreferenceBackGroundActivity.MovingBkGroundFile() : " + e.getMessage(), Log.ERROR);
            e.printStackTrace();
            throw new MyAppException("MovingBkGroundFile: " + e.getMessage());
        }
        finally
        {
            // Each channel is closed in its own try, so a failure closing the input does not skip
            // closing the output.
            try
            {
                if (ifile != null)
                {
                    ifile.close();
                }
            }
            catch (IOException e)
            {
                DebugMessage.Log(true, " PreferenceBackGroundActivity.MovingBkGroundFile() : " + e.getMessage(), Log.ERROR);
                e.printStackTrace();
            }
            try
            {
                if (ofile != null)
                {
                    ofile.close();
                }
            }
            catch (IOException e)
            {
                DebugMessage.Log(true, " PreferenceBackGroundActivity.MovingBkGroundFile() : " + e.getMessage(), Log.ERROR);
                e.printStackTrace();
            }
        }

        // deviceの元ファイルは削除する
        srcFile.delete();
    }
}
