/*
 * Lets the user pick a photo from the camera or from a gallery picker, then has AcCropperPhoto
 * crop it square to 150x150. The cropped file's path goes back to the caller in the "path" extra
 * with RESULT_OK. The camera writes to tempUri and the cropper writes to tempPo, which sits in a
 * Predictor folder on external storage that onCreate creates if it is missing. onActivityResult
 * chains the steps by request code, and a cancel at any step ends the activity. Transitions are
 * turned off on start and on finish, so it opens and closes without animation.
 */
package predictor.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import predictor.cropview.AcCropperPhoto;
import predictor.cropview.PhotoPath;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class AcGetImage extends BaseActivity
{
  /**
   * Labels for the two choices, shown after MyUtil.TranslateChar.
   */
  private static final String[] portraits = { "拍照", "从相册获取" };

  /**
   * Where the camera writes the full-size photo: Config.PORTAIT_FILE_NAME with "g" appended.
   */
  private Uri tempUri;

  /**
   * Where the cropper writes its result. This is the path handed back to the caller.
   */
  private String tempPo;
  private final int SELECT_CAMERA = 3;
  private final int CROP_IMAGE = 4;
  private final int SELECT_IMAGE = 2;

  /**
   * Both paths are fixed at construction, so the external storage directory is read once per
   * instance.
   */
  public AcGetImage()
  {
    this.tempUri = Uri.fromFile(new File(new StringBuilder().append(Config.PORTAIT_FILE_NAME).append("g").toString()));

    this.tempPo = new StringBuilder().append(Environment.getExternalStorageDirectory().getPath()).append("/Predictor/temp.jpg").toString();
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ac_get_image);
    // Tapping the background outside the menu cancels the whole flow.
    findViewById(R.id.ll_background).setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	});
    final LinearLayout ll_main = (LinearLayout)findViewById(R.id.ll_main);
    final TextView textView1=(TextView)findViewById(R.id.text1);
    final TextView textView2=(TextView)findViewById(R.id.text2);
    
    ll_main.setVisibility(View.VISIBLE);
    textView1.setText(MyUtil.TranslateChar(portraits[0], this));
    textView2.setText(MyUtil.TranslateChar(portraits[1], this));
    textView1.setOnClickListener(new View.OnClickListener()
  	{

		@Override
		public void onClick(View v) {
			//拍照获取头像

			ll_main.setVisibility(View.GONE);

			// The "output" extra tells the camera app to write the full image to tempUri instead
			// of returning only a thumbnail.
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE", null);

			intent.putExtra("output", tempUri);

			startActivityForResult(intent, SELECT_CAMERA);
		}
  	});
    textView2.setOnClickListener(new View.OnClickListener()
  	{

		@Override
		public void onClick(View v) {
			//从相册获取头像

			ll_main.setVisibility(View.GONE);

			Intent intent = new Intent("android.intent.action.GET_CONTENT");

			// Only openable JPEG content is offered, so the picked item can be resolved to a file
			// path.
			intent.addCategory("android.intent.category.OPENABLE");

			intent.setType("image/jpeg");

			startActivityForResult(intent, SELECT_IMAGE);
		}
  	});

    // Creates the Predictor folder so the cropper can write tempPo. mkdir creates only this last
    // level, and any failure is printed and ignored.
    try
    {
      File file = new File(new StringBuilder().append(Environment.getExternalStorageDirectory().getPath()).append("/Predictor").toString());

      if (!file.exists())
        file.mkdir();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Reads the "_data" column of the first row as the file path. It returns null if there is no row
   * or if the query or cursor fails, since the exception is swallowed.
   */
  private String getRealPathFromURI(Uri contentUri)
  {
    String res = null;
    try
    {
      String[] proj = { "_data" };
      ContentResolver cr = getContentResolver();
      Cursor cursor = cr.query(contentUri, proj, null, null, null);
      try {
        if (cursor.moveToFirst()) {
          int column_index = cursor.getColumnIndexOrThrow("_data");
          res = cursor.getString(column_index);
        }
      } finally {
        if (cursor != null)
          cursor.close();
      }
    }catch (Exception e){}
    return res;
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);


    if ((requestCode == SELECT_IMAGE) && (resultCode == RESULT_OK)) {
      Uri uri = data.getData();
      try {
        String picturePath = "";
        // From KitKat on, PhotoPath.getPath resolves the URI. Older releases try the "_data" query
        // first and fall back to PhotoPath if it yields nothing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
          picturePath = PhotoPath.getPath(this, uri);
        } else {
          try {
           picturePath = getRealPathFromURI(uri);
            if (picturePath == null || "".equals(picturePath)) {
              picturePath = PhotoPath.getPath(this, uri);
            }
          } catch (Exception e) {
          }
        }
        // With no usable path the method returns without cropping or finishing, so the activity
        // stays open with the menu hidden.
        if(picturePath==null|| "".equals(picturePath))
          return;
        System.out.println("图片的路径和名字–>" + picturePath);
          {
            // The cropper gets the source path and a 1:1, 150x150 crop. With return-data set to
            // false, it saves the result to tempPo instead of returning it in the intent.
            Intent intent = new Intent(this, AcCropperPhoto.class);

            intent.putExtra("tempPath", picturePath);
             intent.putExtra("crop", "true");

             intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 150);
             intent.putExtra("outputY", 150);
             intent.putExtra("return-data", false);
             intent.putExtra("outputPath", this.tempPo);

            startActivityForResult(intent, CROP_IMAGE);
          }


      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    else if ((requestCode == SELECT_CAMERA) && (resultCode == RESULT_OK)) {
      // The camera branch resolves tempUri to a file path the same way as the gallery branch, and
      // also sets it as the intent's data. If no path is found, nothing is started.
      Intent intent = new Intent(this, AcCropperPhoto.class);

      intent.setDataAndType(tempUri, "image/*");

      String picturePath = "";
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
        picturePath = PhotoPath.getPath(this, this.tempUri);
      } else {
        try {
          picturePath = getRealPathFromURI(this.tempUri);
          if (picturePath == null || "".equals(picturePath)) {
            picturePath = PhotoPath.getPath(this, this.tempUri);
          }
        } catch (Exception e) {
        }
      }
      if(picturePath!=null&& !"".equals(picturePath)){
        intent.putExtra("tempPath", picturePath);
        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", false);

        intent.putExtra("outputPath", this.tempPo);

        startActivityForResult(intent, CROP_IMAGE);
      }
    } else if ((requestCode == CROP_IMAGE) && (resultCode == RESULT_OK))
    {
      System.out.println(new StringBuilder().append("=======").append(this.tempPo).toString());

      // The path is put on the launching intent, which is then returned through setResult, so the
      // caller reads it from "path".
      getIntent().putExtra("path", this.tempPo);

      setResult(RESULT_OK, getIntent());

      finish();
    }
    else if (((requestCode == CROP_IMAGE) || (requestCode == SELECT_CAMERA) || (requestCode == SELECT_IMAGE)) && (resultCode != RESULT_OK))
    {
      finish();
    }
  }

  /**
   * Passing 0 for both animations removes the opening transition.
   */
  protected void onStart()
  {
    super.onStart();
    overridePendingTransition(0, 0);
  }

  /**
   * Overriding finish makes every exit path, including the background tap and cancels, close
   * without animation.
   */
  public void finish() {
    super.finish();
    overridePendingTransition(0, 0);
  }
}
