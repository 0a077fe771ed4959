/*
 * Serves as the app's start screen, with buttons to start a new project, open saved projects or
 * upgrade. New and Open first go through handlePermissions, then an interstitial ad, and navigate
 * in the ad's callback. handlePermissions either runs its callback at once or parks it in
 * permissionCompletion until onRequestPermissionsResult hands it the grant result. If the project
 * manager holds leftover temp data, a dialog on creation offers to continue it (load with a HUD,
 * then open the project screen) or discard it. The single HUD reference is replaced by displayHud
 * and cleared by hideHud and onStop.
 */
package com.valvilia.slideshowmaker

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.widget.Button
import androidx.core.app.ActivityCompat
import com.kaopiz.kprogresshud.KProgressHUD
import com.valvilia.slideshowmaker.ads.AdActivity
import com.valvilia.slideshowmaker.ads.AdManager
import com.valvilia.slideshowmaker.core.SSProjectManager
import com.valvilia.slideshowmaker.library.LibraryActivity

class MainActivity : AdActivity(R.layout.activity_main, R.id.main_banner_ad_view) {
    /**
     * Holds the callback of the pending permission request between handlePermissions and
     * onRequestPermissionsResult; it is nulled after running, so a later result finds nothing to
     * invoke.
     */
    private var permissionCompletion: ((Boolean) -> Unit)? = null
    /**
     * Matched in onRequestPermissionsResult so results for other request codes leave the pending
     * callback untouched.
     */
    private val permissionRequestCode = 1987
    /**
     * The one progress HUD currently shown, or null when none is.
     */
    private var hud: KProgressHUD? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<Button>(R.id.main_new_button).setOnClickListener {
            handlePermissions {
                when (it) {
                    // Only on grant: the HUD is shown, the project is created and its screen
                    // opened once the interstitial callback fires.
                    true -> AdManager.getInstance().displayInterstitialAd(this, AdManager.InterstitialAdInteractionSource.NEW_PROJECT) {
                        displayHud()
                        SSProjectManager.getInstance().createProject()
                        ProjectActivity.present(this)
                    }
                    // On denial nothing opens here; the explanatory alert comes from
                    // onRequestPermissionsResult.
                    false -> return@handlePermissions
                }
            }
        }
        findViewById<Button>(R.id.main_open_button).setOnClickListener {
            handlePermissions {
                when (it) {
                    true -> AdManager.getInstance().displayInterstitialAd(this, AdManager.InterstitialAdInteractionSource.SAVED_PROJECTS) {
                        LibraryActivity.present(this)
                    }
                    false -> return@handlePermissions
                }
            }
        }
        findViewById<Button>(R.id.main_upgrade_button).setOnClickListener {
            UpgradeActivity.present(this)
        }

        if (SSProjectManager.getInstance().hasTempProjectData) {
            // Dismisses the loading HUD before showing a failure alert that has only an OK button.
            val displayError = {
                hideHud()

                AlertDialog.Builder(this).setTitle(R.string.CONTINUE_TEMP_PROJECT_FAILED)
                    .setIcon(R.mipmap.ic_launcher).
                    setPositiveButton(R.string.OK) { _,_ -> }.show()
            }

            // Not cancellable, so the user must pick Continue, which loads the temp project, or
            // Discard, which closes the current project.
            AlertDialog.Builder(this).setTitle(R.string.CONTINUE_TEMP_PROJECT)
                .setIcon(R.mipmap.ic_launcher).setCancelable(false).
                setPositiveButton(R.string.CONTINUE) { _,_ -> handlePermissions {
                    when (it) {
                        true -> AdManager.getInstance().displayInterstitialAd(this, AdManager.InterstitialAdInteractionSource.TEMP_PROJECT) {
                            displayHud()

                            SSProjectManager.getInstance().loadTempProject { success ->
                                if (success) {
                                    Handler(Looper.getMainLooper()).post {
                                        // The HUD shown before loading stays up until onStop hides
                                        // it when this screen is covered.
                                        startActivity(Intent(this, ProjectActivity::class.java))
                                    }
                                }
                                else {
                                    // The failure alert is built on the main thread too; the HUD
                                    // may be gone by then if the screen was stopped.
                                    Handler(Looper.getMainLooper()).post { displayError() }
                                }
                            }

                        }
                        false -> return@handlePermissions
                    }
                } }.setNegativeButton(R.string.DISCARD) { _,_ -> SSProjectManager.getInstance().closeCurrentProject() }.show()
        }
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen dismisses any HUD, such as the one shown while a project loads or is
        // created.
        if (hud != null) {
            hideHud()
        }
    }

    /**
     * With permissions already granted the completion runs synchronously with true; otherwise it
     * runs later from onRequestPermissionsResult.
     */
    private fun handlePermissions(completion: (Boolean) -> Unit) {
        if (App.instance.arePermissionsGranted()) {
            completion(true)
            return
        }

        // A second request before the first result replaces the stored completion.
        permissionCompletion = completion
        ActivityCompat.requestPermissions(this, App.permissions, permissionRequestCode)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == permissionRequestCode) {
            // all() returns true for an empty array, so an empty grantResults counts as granted.
            val granted = grantResults.all { it == PackageManager.PERMISSION_GRANTED }

            if (!granted) {
                // On denial, explains and offers a button that opens this app's page in system
                // settings.
                AlertDialog.Builder(this)
                    .setTitle(R.string.MEDIA_LIBRARY_ACCESS_DENIED)
                    .setMessage(R.string.MEDIA_LIBRARY_OPEN)
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton(R.string.SETTINGS) { _, _ ->
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            // The package scheme with this app's name selects its details page.
                            data = Uri.fromParts("package", packageName, null)
                            addCategory(Intent.CATEGORY_DEFAULT)
                            // Opens the settings page in a new task that is kept out of history
                            // and recents.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                            addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                        }
                        startActivity(intent)
                    }.setNegativeButton(R.string.CLOSE, null).show()
            }
            // Runs after the alert is shown, receiving the same granted value the alert was based
            // on.
            permissionCompletion?.invoke(granted)
            permissionCompletion = null
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Dismisses any existing HUD first so only one is referenced; the new one spins, cannot be
     * cancelled and dims the background by half.
     */
    fun displayHud() {
        if (hud != null) {
            hideHud()
        }
        hud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(false)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show();
    }

    /**
     * Does nothing to a HUD that is already gone.
     */
    fun hideHud() {
        hud?.dismiss()
        hud = null
    }
}
