/*
 * Full-screen portrait camera screen that takes a photo or records a video through a JCameraView
 * and returns the saved paths as the activity result. initView reads the mode from the "type"
 * extra into type, and initData then uses it to set the view's features and tip. initEvent wires
 * the view's callbacks: a capture, a recording, a camera error or the left button each finish the
 * activity. onResume and onPause pass the lifecycle on to the camera view.
 */
package com.ralvelor.im.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import com.cjt2325.cameralibrary.JCameraView
import com.cjt2325.cameralibrary.listener.ClickListener
import com.cjt2325.cameralibrary.listener.ErrorListener
import com.cjt2325.cameralibrary.listener.JCameraListener
import com.cjt2325.cameralibrary.util.DeviceUtil
import com.cjt2325.cameralibrary.util.FileUtil
import com.ralvelor.im.commom.base.BaseActivity
import com.ralvelor.oa.R

import kotlinx.android.synthetic.main.jmui_activity_camera.*

import java.io.File

class CameraActivity : BaseActivity() {

    /**
     * Holds the button mode. initView sets it, and it must run before initData reads it.
     */
    private var type: Int = 0

    override fun onStart() {
        super.onStart()
        // On KitKat and later, immersive sticky mode hides both the status and navigation bars and
        // shows them only briefly on a swipe. Older versions hide only the status bar. This runs
        // on every onStart, so the flags are applied again when the activity comes back to the
        // foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Without the extra, both tap-to-capture and hold-to-record are enabled.
        type = intent.getIntExtra("type", JCameraView.BUTTON_STATE_BOTH)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Recorded videos go into a JMessage folder under the external storage root.
        jcameraview.setSaveVideoPath(Environment.getExternalStorageDirectory().path + File.separator + "JMessage")

        //Set the button function (hit, hit and hold)
        jcameraview.setFeatures(type)
        // The tip text matches the mode. Any other type value leaves the tip unset.
        when (type) {
            JCameraView.BUTTON_STATE_ONLY_CAPTURE -> jcameraview.setTip("轻触拍照")
            JCameraView.BUTTON_STATE_ONLY_RECORDER -> jcameraview.setTip("长按摄像")
            JCameraView.BUTTON_STATE_BOTH -> jcameraview.setTip("轻触拍照，长按摄像")
            else -> {
            }
        }
        //Set the shooting quality
        jcameraview.setMediaQuality(JCameraView.MEDIA_QUALITY_HIGH)
    }

    override fun initEvent() {
        //error handling
        jcameraview.setErrorLisenter(object : ErrorListener {
            override fun onError() {
                Log.i("CJT", "camera error")
                val intent = Intent()
                // Finishes with an Intent that carries no extras.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            override fun AudioPermissionError() {
                Toast.makeText(this@CameraActivity, "给点录音权限可以?", Toast.LENGTH_SHORT).show()
            }
        })
        //JCameraView listener
        jcameraview.setJCameraLisenter(object : JCameraListener {
            override fun captureSuccess(bitmap: Bitmap) {
                //Get the image bitmap
                Log.i("JCameraView", "bitmap = " + bitmap.width)
                // The bitmap is written to a file, and only its path goes back, under "path".
                val path = FileUtil.saveBitmap("JMessage", bitmap)
                setResult(Activity.RESULT_OK, Intent().putExtra("path", path))
                finish()
            }

            // For a video, "path" holds the recorded file's url, and "bitmap" holds the path of
            // its saved first frame.
            override fun recordSuccess(url: String, firstFrame: Bitmap) {
                //Get video path
                val path = FileUtil.saveBitmap("JMessage", firstFrame)
                Log.i("CJT", "url = $url, Bitmap = $path")
                setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra("path", url).putExtra("bitmap", path)
                )
                finish()
            }

        })
        //Left button click event
        jcameraview.setLeftClickListener(object : ClickListener {
            override fun onClick() {
                // Closes the screen without setting a result.
                finish()
            }
        })
        //Right button click event
        jcameraview.setRightClickListener(object : ClickListener {
            override fun onClick() {
                Toast.makeText(this@CameraActivity, "Right", Toast.LENGTH_SHORT).show()
            }
        })

        Log.i("CJT", DeviceUtil.getDeviceModel())
    }

    override fun onResume() {
        super.onResume()
        // Forwarded so the camera view follows the activity's lifecycle.
        jcameraview.onResume()
    }

    override fun onPause() {
        super.onPause()
        jcameraview.onPause()
    }

    override fun getContentLayout(): Int {
        return R.layout.jmui_activity_camera
    }
}
