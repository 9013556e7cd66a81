/*
 * Shows an onboarding screen where the user picks an avatar and sets or checks a username, then
 * marks the user info as confirmed and closes the host activity. onActivityCreated reads the
 * fragment arguments to choose one of three modes and fill the account fields, then wires
 * listeners onto the views that onCreateView looked up, so onCreateView must run first. Avatar
 * picking goes from a storage permission check to a picker dialog; the camera branch passes
 * through a saved file path and a preview screen, and both branches end in onActivityResult
 * setting avatarUri. uploadAvatar sends avatarUri when one was chosen and then calls
 * confirmUserInfo, which posts the confirmation, sets a preference flag and finishes the activity.
 */
package app.onboarding

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import account.UserSettings
import activity.ActionBarHost
import auth.ActivityResultHelper
import base.BaseFragment
import codec.UrlEncoder
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.syledor.tapatalkpro.dialog.DialogUtils
import com.syledor.tapatalkpro.dialog.ImagePickerDialog
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity
import com.syledor.tapatalkpro.photo_selector.bean.Image
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator
import com.syledor.tools.uploadservice.UploadManager
import com.syledor.tools.uploadservice.UploadRequest
import com.syledor.tools.uploadservice.UploadTask
import com.tapatalk.base.analytics.TapatalkTracker
import com.tapatalk.base.config.TIDSignActionType
import com.tapatalk.base.network.action.OkTkAjaxAction
import com.tapatalk.base.network.engine.ArgumentReader
import com.tapatalk.base.network.engine.ServerConstants
import com.tapatalk.iap.R
import common.ActivityAnimator
import common.PermissionDialog
import helper.ConfirmUserInfoCallback
import imageloader.AvatarLoader
import media.UriUtils
import prefs.BirthdayPrefs
import progress.ProgressCallback
import selector.ImageSelector
import util.ColorResolver
import util.ErrorReporter
import util.FileUtils
import util.MessageUtils
import util.PermissionUtils
import util.StringUtils
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.Locale
import rx.Emitter
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class OnboardingAvatarFragment : BaseFragment(), GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Host activity; it is only taken from getActivity() in onActivityCreated when nothing has set
     * it before, and most methods here read it.
     */
    @JvmField var activity: ActionBarHost? = null
    @JvmField var callback: ProgressCallback? = null
    @JvmField var avatarUrl: String? = null
    @JvmField var username: String? = null
    @JvmField var email: String? = null
    /**
     * Only one of token and password is filled: password for the sign-up action type, token for
     * every other action type.
     */
    @JvmField var token: String? = null
    @JvmField var password: String? = null
    /**
     * Set only by a successful result for request code 1000; uploadAvatar uploads the image only
     * when this holds a non-empty Uri.
     */
    @JvmField var avatarUri: Uri? = null
    @JvmField var actionType: TIDSignActionType? = null
    @JvmField var confirmedUsername: String? = null
    lateinit var rootView: View
    lateinit var avatarImage: ImageView
    lateinit var cameraButton: View
    lateinit var doneButton: View
    lateinit var usernameInput: AutoValidateEditText
    lateinit var usernameErrorTip: TextView
    lateinit var policyText: TextView
    lateinit var bottomText: TextView
    lateinit var backIcon: ImageView
    /**
     * One of the MODE_ constants, chosen in onActivityCreated; it decides which views are shown
     * and whether the username can be edited.
     */
    @JvmField var mode = 0
    /**
     * Path returned by FileUtils.takePhoto when the camera is chosen; it is read back when the
     * request code 1001 result arrives, so it must outlive the trip to the camera.
     */
    @JvmField var cameraFilePath = ""

    companion object {
        private const val MODE_DEFAULT = 0
        private const val MODE_CONFIRM_USER_INFO = 1
        private const val MODE_MODIFY_PROFILE = 3

        @JvmStatic
        fun onAvatarClick(fragment: OnboardingAvatarFragment) {
            val track = HashMap<String, String?>()
            track["ActionType"] = "Avatar"
            TapatalkTracker.getInstance().logEvent("FB/G update view\uff1aAction", track)
            if (PermissionUtils.checkStoragePermission(fragment.activity, fragment)) {
                fragment.showImagePicker()
            }
        }

        @JvmStatic
        fun onUsernameValidated(fragment: OnboardingAvatarFragment, result: TextValidator.Result, message: String?) {
            if (result.isSuccess()) {
                fragment.usernameErrorTip.visibility = View.INVISIBLE
                fragment.doneButton.isEnabled = true
            } else {
                fragment.doneButton.isEnabled = false
                if (fragment.activity != null) {
                    if (result == TextValidator.Result.USERNAME_DUPLICATED) {
                        fragment.usernameErrorTip.visibility = View.VISIBLE
                        fragment.usernameErrorTip.text = fragment.activity!!.resources.getString(R.string.tapatalkid_sign_up_username_duplicated)
                    } else if (!StringUtils.isEmpty(message)) {
                        fragment.usernameErrorTip.visibility = View.VISIBLE
                        fragment.usernameErrorTip.text = message
                    } else {
                        fragment.usernameErrorTip.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (activity == null) {
            activity = getActivity() as ActionBarHost?
        }
        val reader = ArgumentReader(arguments)
        // Confirm-user-info wins over edit-profile: with both flags true, mode becomes
        // MODE_CONFIRM_USER_INFO.
        val isConfirmUserInfo = reader.getBoolean("is_confirm_userinfo")
        //if is edit user profile
        val is_save_profile = reader.getBoolean("intent_bool_is_save_profile")
        if (isConfirmUserInfo) {
            mode = MODE_CONFIRM_USER_INFO
        } else {
            if (is_save_profile) {
                mode = MODE_MODIFY_PROFILE
            } else {
                mode = MODE_DEFAULT
            }
        }

        // In confirm mode the avatar and username come from stored settings rather than arguments,
        // and confirmedUsername keeps the starting name.
        if (isConfirmUserInfo) {
            BirthdayPrefs.init(activity)
            avatarUrl = BirthdayPrefs.Holder.INSTANCE.getAvatarUrl()
            username = UserSettings.getInstance().getUsername()
            confirmedUsername = username
        } else {
            avatarUrl = reader.getString("avatar_url")
            email = reader.getString("email")
            username = reader.getString("username")
            actionType = arguments!!.getSerializable("action_type") as TIDSignActionType?
            if (TIDSignActionType.SIGN_UP == actionType) {
                password = reader.getString("password")
            } else {
                token = reader.getString("token")
            }
            if (actionType != null) {
                // Maps the action type to a tracking label, for example GOOGLE_CONNECT to "Google
                // Plus"; any other non-null type is logged with an empty label.
                val actionStr = if (actionType == TIDSignActionType.FACEBOOK_CONNECT) "Facebook" else if (actionType == TIDSignActionType.GOOGLE_CONNECT) "Google Plus" else if (actionType == TIDSignActionType.SIGN_UP) "Email" else ""
                val track = HashMap<String, String?>()
                track["AccountType"] = actionStr
                TapatalkTracker.getInstance().logEvent("OB_viewed FB/G update view", track)
            }
        }
        if (mode == MODE_MODIFY_PROFILE) {
            AvatarLoader.loadImage(avatarUrl, avatarImage, 0)
            (doneButton as Button).text = getString(R.string.done).uppercase(Locale.getDefault())
            bottomText.visibility = View.GONE
            usernameInput.setValidatorType(TextValidator.Type.USERNAME_TID)
        } else if (mode == MODE_CONFIRM_USER_INFO) { //confirm user info
            AvatarLoader.loadImage(avatarUrl, avatarImage, 0)
            (doneButton as Button).text = getString(R.string.done).uppercase(Locale.getDefault())
            bottomText.visibility = View.GONE
            // In confirm mode the username is shown but locked: its background is cleared and the
            // field is disabled.
            ColorResolver.setBackground(usernameInput, null)
            usernameInput.isEnabled = false
        } else {
            bottomText.visibility = View.GONE
            policyText.visibility = View.VISIBLE
            usernameInput.setValidatorType(TextValidator.Type.USERNAME_TID)
            if (!StringUtils.isEmpty(avatarUrl)) {
                AvatarLoader.loadImageWithListener(avatarUrl, avatarImage, AvatarLoadCallback(this))
            } else if (actionType!! == TIDSignActionType.SIGN_UP) {
                // measure(0, 0) uses unspecified specs, so the view reports its natural size even
                // before layout.
                avatarImage.measure(0, 0)
                val width = avatarImage.measuredWidth
                // d=404 asks the avatar service for a 404 instead of a stock image, so the loader
                // falls back to default_avatar when the email has none. A width of 120 gives
                // "...?d=404&s=120"; a width of 0 sends no size.
                var avatarUrl = "http://www.gravatar.com/avatar/" + UrlEncoder.encode(email) + "?d=404"
                if (width > 0) {
                    avatarUrl = "$avatarUrl&s=$width"
                }
                AvatarLoader.loadImage(avatarUrl, avatarImage, R.drawable.default_avatar)
            }
            DialogUtils.bindPolicyText(activity, policyText, null)
        }
        avatarImage.setOnClickListener(AvatarClickListener(this))
        cameraButton.setOnClickListener(CameraClickListener(this))
        // The field starts with the known name, the tip hidden and done enabled, before any
        // validation result has come back.
        usernameInput.setText(username)
        usernameErrorTip.visibility = View.INVISIBLE
        doneButton.isEnabled = true
        usernameInput.setCheckInEditing(true)
        usernameInput.setCallback(UsernameCallback(this))
        usernameInput.onFocusChangeListener = UsernameFocusListener()
        usernameInput.setOnClickListener(UsernameFieldClickListener())
        doneButton.setOnClickListener(ConfirmClickListener(this))
    }

    /**
     * These Google API client callbacks do nothing on this screen.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {}
    override fun onConnected(bundle: Bundle?) {}
    override fun onConnectionSuspended(i: Int) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(com.ixvetec.build_750.R.layout.layout_onboarding_upload_avatar_fragment, container, false)
        rootView = view
        avatarImage = view.findViewById(com.ixvetec.build_750.R.id.onboarding_avatar_img)
        cameraButton = view.findViewById(com.ixvetec.build_750.R.id.onboarding_avatar_camera_img)
        usernameInput = view.findViewById(com.ixvetec.build_750.R.id.onboarding_avatar_username)
        usernameInput.setOnClickListener(UsernameClickListener())
        usernameErrorTip = view.findViewById(com.ixvetec.build_750.R.id.onboarding_avatar_username_error_tip)
        doneButton = view.findViewById(com.ixvetec.build_750.R.id.onboarding_avatar_btn)
        doneButton.setBackgroundResource(com.ixvetec.build_750.R.drawable.button_orange_ripple)
        policyText = view.findViewById(com.ixvetec.build_750.R.id.onboarding_avatar_policy_text)
        bottomText = view.findViewById(com.ixvetec.build_750.R.id.onboarding_avatar_bottom_text)
        backIcon = view.findViewById(com.ixvetec.build_750.R.id.image_icon)
        // Finishes the host activity unless it is already finishing or not set.
        backIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (activity != null && !activity!!.isFinishing) {
                    activity!!.finish()
                }
            }
        })
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (android.R.id.home == id) {
            val activity: ActionBarHost? = this.activity
            if (activity != null) {
                activity.finish()
            }
            // The home item counts as handled even when no activity is attached.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 2) {
            // Only an explicit denial shows the permission dialog; a grant, or an empty result
            // array, opens the picker.
            if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                PermissionDialog(activity, 2).show()
                return
            }
            showImagePicker()
        }
    }

    override fun onResume() {
        super.onResume()
        backIcon.setImageDrawable(ColorResolver.getDrawable(activity, R.drawable.ic_ab_back_dark))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Request code 1000 carries the chosen image both from the gallery picker and from the
        // preview started after a camera shot; only a non-empty file Uri replaces the avatar.
        if (requestCode == 1000) {
            val extras = data!!.extras
            val image = extras!!["image"] as Image?
            if (image != null) {
                val uri = Uri.fromFile(File(image.path))
                if (!ActivityAnimator.isEmptyUri(uri)) {
                    avatarUrl = uri.toString()
                    avatarUri = uri
                    AvatarLoader.loadUriImage(uri, avatarImage)
                }
            }
        }
        // The camera result has no image data, so the file at cameraFilePath is checked on an io
        // thread and wrapped as an Image, then shown in the preview screen on the main thread. The
        // preview answers with request code 1000, which sets the avatar.
        if (requestCode == 1001) {
            val call: Action1<Emitter<Image>> = object : Action1<Emitter<Image>> {
                override fun call(emitter: Emitter<Image>) {
                    val file = File(cameraFilePath)
                    if (file.exists()) {
                        val mimeType = FileUtils.getMimeType(file)
                        emitter.onNext(Image(file.path, file.name, System.currentTimeMillis(), mimeType))
                        emitter.onCompleted()
                    } else {
                        // A missing file ends in onError, whose handler does nothing, so the
                        // avatar stays as it was.
                        emitter.onError(RuntimeException("File not found!"))
                    }
                }
            }
            Observable.create(call, Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(object : Subscriber<Image>() {
                        override fun onCompleted() {}
                        override fun onError(e: Throwable?) {}
                        override fun onNext(image: Image) {
                            PreviewImageActivity.start(this@OnboardingAvatarFragment, image, 1000, true)
                        }
                    })
        }
    }

    fun showImagePicker() {
        val pickerCallback = object : ImagePickerDialog.Callback {
            override fun onCamera() {
                try {
                    // On IOException the error is logged and cameraFilePath keeps its previous
                    // value.
                    cameraFilePath = FileUtils.takePhoto(activity, this@OnboardingAvatarFragment, 1001)
                } catch (e: IOException) {
                    ErrorReporter.logException(e)
                }
            }

            override fun onGallery() {
                // Uses request code 1000, the same code that onActivityResult treats as a finished
                // pick.
                ImageSelector.instance().pickImage(this@OnboardingAvatarFragment, 1000, 1, true)
            }

            override fun remove() {}
        }
        val dialog = ImagePickerDialog(activity!!)
        dialog.callback = pickerCallback
        dialog.title = ""
        // The remove option is hidden, so the empty remove() callback is never reached from this
        // dialog.
        dialog.showRemove = false
        dialog.show()
    }

    fun uploadAvatar() {
        // With no picked image, confirmation runs at once; otherwise it runs only from the
        // upload's success callback.
        if (ActivityAnimator.isEmptyUri(avatarUri)) {
            confirmUserInfo()
        } else {
            val manager = UploadManager(activity, null)
            val request = UploadRequest()
            // The Uri is turned into a file path for the request, while the Uri itself is also
            // passed to upload.
            request.filePath = UriUtils.getPath(activity, avatarUri)
            manager.upload(UploadTask(manager.context, manager.config, request), avatarUri, AvatarUploadCallback(this@OnboardingAvatarFragment))
        }
    }

    /**
     * The fragment is held weakly so a pending upload does not keep it alive. A finished upload goes
     * on to confirm the user info; results after it is collected are dropped.
     */
    class AvatarUploadCallback(fragment: OnboardingAvatarFragment) : UploadManager.UploadCallback() {
        @JvmField val fragmentRef: WeakReference<OnboardingAvatarFragment>

        /**
         * Ends the progress callback, then shows a toast made of the upload_failed string, " - "
         * and errorMsg; nothing happens once the fragment has been collected.
         */
        override fun onFailed(failType: UploadManager.FailType, errorMsg: String) {
            val fragment = fragmentRef
            if (fragment != null && fragment.get() != null) {
                fragment.get()!!.callback!!.onFinished()
                MessageUtils.showToastText(fragment.get()!!.activity, fragment.get()!!.activity!!.resources.getString(R.string.upload_failed) + " - " + errorMsg)
            }
        }

        override fun onSuccess(url: String) {
            // The returned url is not stored here; a live fragment just goes on to confirmation.
            fragmentRef.get()?.confirmUserInfo()
        }

        init {
            fragmentRef = WeakReference(fragment)
        }
    }

    /**
     * Sends the confirmation request and then finishes the activity at once, without waiting for
     * the reply; ConfirmUserInfoCallback receives the reply through ActivityResultHelper.
     */
    fun confirmUserInfo() {
        val resultHelper = ActivityResultHelper(activity)
        val url = ServerConstants.getUrl(activity, 1, "confirmed_userinfo")
        OkTkAjaxAction(activity).request(url, ConfirmUserInfoCallback(resultHelper))
        BirthdayPrefs.init(activity)
        // The flag is written to the default preferences of the context that BirthdayPrefs holds,
        // which is why BirthdayPrefs.init runs first.
        val prefs = PreferenceManager.getDefaultSharedPreferences(BirthdayPrefs.Holder.INSTANCE.context)
        prefs.edit()
                .putBoolean("tapatalk_has_confirmed_user_info", true)
                .apply()
        // The progress callback is ended before the activity is finished with RESULT_OK.
        callback!!.onFinished()
        activity!!.setResult(Activity.RESULT_OK)
        activity!!.finish()
    }

}
