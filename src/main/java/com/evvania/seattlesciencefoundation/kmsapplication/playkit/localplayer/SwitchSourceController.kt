/*
 * Switches an existing player to another entry's media while keeping the current playback
 * position. switchToSource resolves the KMS config and the application's playlist data. For a
 * local playlist it fetches the requested entry; otherwise it reuses the constructor's entry. Both
 * paths continue in playSource, which requests a PlayKit media entry and then stops, reconfigures,
 * prepares and plays the player. The result is reported to the listener on the main dispatcher.
 * The shared playerCanPlay flag allows one successful switch, after which responses count as
 * failures until a caller sets it back to true.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.playkit.localplayer

import android.content.Context
import android.widget.Toast
import com.kaltura.netkit.connect.response.ResultElement
import com.kaltura.playkit.PKMediaConfig
import com.kaltura.playkit.PKMediaEntry
import com.kaltura.playkit.Player
import com.kaltura.playkit.player.PlayerController
import com.kaltura.playkit.player.vr.VRInteractionMode
import com.kaltura.playkit.player.vr.VRSettings
import com.kaltura.playkitvr.VRUtil
import com.evvania.kaltura.kmssdk.Controllers.KMSEntriesController
import com.evvania.kaltura.kmssdk.KMS
import com.evvania.kaltura.kmssdk.Models.KMSConfig
import com.evvania.kaltura.kmssdk.Models.KMSEntry
import com.evvania.kaltura.kmssdk.Models.KMSFilter
import com.evvania.seattlesciencefoundation.kmsapplication.KMSApplication
import com.evvania.seattlesciencefoundation.kmsapplication.R
import com.evvania.seattlesciencefoundation.kmsapplication.utils.FileUtils
import com.evvania.seattlesciencefoundation.kmsapplication.utils.PlayKitUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SwitchSourceController(private val context: Context?, private val entry: KMSEntry?, private val player: Player?) {
    /**
     * Listener callbacks and the Toast are launched in this main-dispatcher scope, so they run on
     * the main thread whichever thread delivers the entry or media response.
     */
    private val mUiScope = CoroutineScope(Dispatchers.Main)

    /**
     * Gates playSource: it is cleared after a successful switch, and while false every response
     * takes the failure branch.
     */
    var playerCanPlay = true

    fun switchToSource(entryId: String, listener: OnSwitchSourceListener?) {
        // If the context, config, playlist data or constructor entry is null, the method returns
        // without calling the listener at all.
        context?.let { context ->
            val instance = KMS.getInstance(context)
            instance.config?.let { config ->
                KMSApplication.get().playlistData?.let { playlistData ->
                    val playlistIsLocal = playlistData.isLocal

                    if (entry != null) {
                        // local playlist: fetch the requested entry before playing it
                        if (playlistIsLocal) {
                            // The fetched entry shadows the constructor's entry, so its
                            // entryPlayerKs is used for the media request.
                            instance.entriesController?.getEntry(entryId, KMSFilter(), object : KMSEntriesController.OnGetEntryListener {
                                override fun onGetEntryCompleted(entry: KMSEntry) {
                                    playSource(entry, entryId, config, listener)
                                }

                                override fun onGetEntryFailed(isLocal: Boolean) {
                                    mUiScope.launch {
                                        listener?.onSwitchSourceFailure()
                                        Toast.makeText(context, context.getString(R.string.failed_to_load_entry), Toast.LENGTH_SHORT).show()
                                    }
                                }
                            })
                        } else {
                            // otherwise reuse the current entry without retrieving it again
                            playSource(entry, entryId, config, listener)
                        }
                    }
                }
            }
        }
    }

    private fun playSource(entry: KMSEntry, entryId: String, config: KMSConfig, listener: OnSwitchSourceListener?) {
        PlayKitUtils.getPKMediaResponse(context, entryId, entry.entryPlayerKs, config, object : PlayKitUtils.OnGetPKMediaResponseListener {
            override fun OnGetPKMediaResponseCompleted(response: ResultElement<PKMediaEntry>) {
                if (response.isSuccess && playerCanPlay) {
                    // The position is converted from milliseconds to whole seconds by integer
                    // division (95500 becomes 95). It is read before stop so it still reflects the
                    // media being replaced.
                    val newPosition = player?.currentPosition?.div(1000)
                    player?.stop()
                    val pkMediaConfig = PKMediaConfig()
                    // Video views are hidden only for audio, and shown for every other type.
                    if (entry.mediaType != FileUtils.MediaType.AUDIO.kmsMediaType) {
                        player?.settings?.setHideVideoViews(false)
                    } else {
                        player?.settings?.setHideVideoViews(true)
                    }

                    response.response.let {
                        pkMediaConfig.mediaEntry = it
                        pkMediaConfig.startPosition = newPosition

                        // VR settings are only set when the media is VR and the device supports
                        // the cardboard mode. Otherwise any earlier VR settings on the player are
                        // left as they were.
                        if (it.isVRMediaType && VRUtil.isModeSupported(context, VRInteractionMode.CardboardMotionWithTouch)) {
                            val vrSettings = VRSettings().apply {
                                setFlingEnabled(true)
                                setVrModeEnabled(false)
                                setInteractionMode(VRInteractionMode.MotionWithTouch)
                                setZoomWithPinchEnabled(true)
                            }
                            player?.settings?.setVRSettings(vrSettings)
                        }

                        // setMedia is only called on a PlayerController, but prepare below runs
                        // for any player.
                        if (player is PlayerController) {
                            player.setMedia(pkMediaConfig)
                        }

                        player?.prepare(pkMediaConfig)
                        // Cleared before play, so a further response arriving later is reported as
                        // a failure rather than restarting playback.
                        playerCanPlay = false
                        player?.play()
                        mUiScope.launch {
                            listener?.onSwitchSourceSuccess()
                        }
                    }
                }
                else {
                    // Reached both when the media request failed and when playerCanPlay was
                    // already false.
                    mUiScope.launch {
                        listener?.onSwitchSourceFailure()
                    }
                }
            }
        })
    }
}
