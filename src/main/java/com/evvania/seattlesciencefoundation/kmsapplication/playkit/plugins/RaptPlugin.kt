/*
 * Runs interactive branching playback as a player plugin: a config JSON supplies a
 * RaptDataResponse and a KMSEntry, each node gets its own hotspot list, and the result becomes a
 * RaptData graph that begins at the settings' start node. Setup always runs parseConfig first,
 * then initPlugin. Only when a graph is built are the RaptController and SwitchSourceController
 * created (once each, reused on later config updates) and the player listeners attached. Playhead
 * and end events flow into the controller, which calls back through the IRaptPlayerController
 * methods here to seek, pause, show hotspot views, open links or switch to another node's entry.
 * The last chosen text, audio and video tracks are remembered so matching tracks are picked again
 * when a newly loaded source reports its tracks.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.playkit.plugins

import android.content.Context
import android.view.WindowManager
import com.kaltura.playkit.MessageBus
import com.kaltura.playkit.PKEvent
import com.kaltura.playkit.PKMediaConfig
import com.kaltura.playkit.PKPlugin
import com.kaltura.playkit.Player
import com.kaltura.playkit.PlayerEvent
import com.kaltura.playkit.player.PlayerView
import com.kaltura.playkitvr.VRController
import com.evvania.kaltura.kmssdk.Models.KMSEntry
import com.evvania.seattlesciencefoundation.kmsapplication.KMSApplication
import com.evvania.seattlesciencefoundation.kmsapplication.data.rapt.Hotspot
import com.evvania.seattlesciencefoundation.kmsapplication.data.rapt.Node
import com.evvania.seattlesciencefoundation.kmsapplication.data.rapt.RaptData
import com.evvania.seattlesciencefoundation.kmsapplication.data.rapt.RaptDataResponse
import com.evvania.seattlesciencefoundation.kmsapplication.playkit.localplayer.OnSwitchSourceListener
import com.evvania.seattlesciencefoundation.kmsapplication.playkit.localplayer.SwitchSourceController
import com.evvania.seattlesciencefoundation.kmsapplication.playkit.rapt.IRaptPlayerController
import com.evvania.seattlesciencefoundation.kmsapplication.playkit.rapt.RaptEvent
import com.evvania.seattlesciencefoundation.kmsapplication.playkit.rapt.findNode
import com.evvania.seattlesciencefoundation.kmsapplication.playkit.rapt.controller.IRaptController
import com.evvania.seattlesciencefoundation.kmsapplication.playkit.rapt.controller.RaptController
import com.evvania.seattlesciencefoundation.kmsapplication.utils.Utils
import com.evvania.seattlesciencefoundation.kmsapplication.views.HotspotView
import org.json.JSONException
import org.json.JSONObject

/**
 * The plugin is also the IRaptPlayerController, since it passes itself to RaptController, so
 * controller callbacks land on the methods below.
 */
class RaptPlugin : PKPlugin(), IRaptPlayerController {
    private var mContext: Context? = null
    private var mPlayer: Player? = null
    private var mMessageBus: MessageBus? = null
    /**
     * Raw response from the config; mRaptData is the graph built from it and stays null unless the
     * response has both settings and nodes.
     */
    private var mRaptDataResponse: RaptDataResponse? = null
    private var mRaptData : RaptData? = null
    /**
     * The three last-track events are only recorded here and read in changeTracksIfNeeded;
     * onDestroy clears them.
     */
    private var mLastTextTrack: PlayerEvent.TextTrackChanged? = null
    private var mLastAudioTrack: PlayerEvent.AudioTrackChanged? = null
    private var mLastVideoTrack: PlayerEvent.VideoTrackChanged? = null
    private var mEntry : KMSEntry? = null
    /**
     * Starts as the start node on every init and afterwards changes only when a source switch
     * succeeds.
     */
    private var mCurrentNode : Node? = null
    /**
     * Both lateinit controllers are set in initPlugin before any listener that uses them is
     * registered.
     */
    private lateinit var mRaptController : IRaptController
    private lateinit var mSwitchSourceController : SwitchSourceController

    override fun onLoad(player: Player?, config: Any?, messageBus: MessageBus?, context: Context?) {
        mPlayer = player
        mContext = context
        mMessageBus = messageBus


        parseConfig(config)

        initPlugin()

    }

    /**
     * Keys absent from the new config keep their old values, and re-running init puts playback
     * logic back at the start node.
     */
    override fun onUpdateConfig(config: Any?) {
        parseConfig(config)

        initPlugin()

    }

    private fun initPlugin() {
        // Without a response no controller is made and no listener is attached, so player events
        // go unhandled.
        if (mRaptDataResponse != null) {
            mRaptData = parseRaptResponse(mRaptDataResponse!!)

            mRaptData?.let {
                initRaptController(it)
                initSwitchSourceController()
                subscribePlayerEvents()
            }
        }
    }

    private fun initRaptController(raptData: RaptData){
        mCurrentNode = raptData.nodes.findNode(raptData.startNodeId)

        // Later inits skip construction and only push the rebuilt data and start node into the
        // existing controller.
        if (!::mRaptController.isInitialized)
            mRaptController = RaptController(mContext, this)
        mRaptController.onDataChanged(raptData, mCurrentNode)
    }

    private fun initSwitchSourceController(){
        if (!::mSwitchSourceController.isInitialized)
            // Keeps the entry and player from its first creation; later configs with another
            // KMSEntry do not reach it.
            mSwitchSourceController = SwitchSourceController(mContext, mEntry, mPlayer)

    }

    private fun subscribePlayerEvents() {
        // A config update subscribes again, so the earlier listeners go first.
        mMessageBus?.removeListeners(this)
        mMessageBus?.addListener(this, PlayerEvent.Type.CAN_PLAY, PKEvent.Listener {
            mSwitchSourceController.playerCanPlay = true
        })
        mMessageBus?.addListener(this, PlayerEvent.Type.TRACKS_AVAILABLE) { event ->
            changeTracksIfNeeded(event as PlayerEvent.TracksAvailable)
        }
        mMessageBus?.addListener(this, PlayerEvent.Type.PLAYHEAD_UPDATED, PKEvent.Listener {
            // Buffered position falls back to 0 when there is no player, matching getDuration's
            // fallback.
            mRaptController.onPlaybackPositionChanged((it as PlayerEvent.PlayheadUpdated).position, mPlayer?.bufferedPosition ?: 0, getDuration())
        })
        mMessageBus?.addListener(this, PlayerEvent.Type.ENDED, PKEvent.Listener {
            mRaptController.onMediaEnded()
        })
        mMessageBus?.addListener(this, PlayerEvent.Type.TEXT_TRACK_CHANGED) { event ->
            mLastTextTrack = event as PlayerEvent.TextTrackChanged
        }
        mMessageBus?.addListener(this, PlayerEvent.Type.AUDIO_TRACK_CHANGED) { event ->
            mLastAudioTrack = event as PlayerEvent.AudioTrackChanged
        }
        mMessageBus?.addListener(this, PlayerEvent.Type.VIDEO_TRACK_CHANGED) { event ->
            mLastVideoTrack = event as PlayerEvent.VideoTrackChanged
        }
    }

    /**
     * Text and audio pick every track with the same language in list order, so if several match,
     * the last one stays selected and an event is posted for each.
     */
    private fun changeTracksIfNeeded(event: PlayerEvent.TracksAvailable) {
        val tracksInfo = event.tracksInfo

        mLastTextTrack?.let {
            tracksInfo.textTracks.forEach { track ->
                if (track.language == it.newTrack.language) {
                    mPlayer?.changeTrack(track.uniqueId)
                    mMessageBus?.post(PlayerEvent.TextTrackChanged(track))
                }
            }
        }

        mLastAudioTrack?.let {
            tracksInfo.audioTracks.forEach { track ->
                if (track.language == it.newTrack.language) {
                    mPlayer?.changeTrack(track.uniqueId)
                    mMessageBus?.post(PlayerEvent.AudioTrackChanged(track))
                }
            }
        }

        mLastVideoTrack?.let {
            if (tracksInfo.videoTracks.isNotEmpty()) {
                // pick the track whose bitrate is closest to the last selected one
                val bitrate = it.newTrack.bitrate
                // Seeding with the first track's own delta means the loop always finds at least
                // one candidate.
                var prevDelta = Math.abs(tracksInfo.videoTracks[0].bitrate - bitrate)
                var bestTrack = tracksInfo.videoTracks[0]

                tracksInfo.videoTracks.forEach { track ->
                    val delta = Math.abs(track.bitrate - bitrate)
                    // Example: last bitrate 1,000,000 and tracks 500k, 900k, 1.2M give deltas
                    // 500k, 100k, 200k, so 900k wins; with <= a tie goes to the later track.
                    if (delta <= prevDelta) {
                        prevDelta = delta
                        bestTrack = track
                    }
                }
                mPlayer?.changeTrack(bestTrack.uniqueId)
                mMessageBus?.post(PlayerEvent.VideoTrackChanged(bestTrack))
            }
        }
    }

    override fun onAddHotspotView(hotspotView: HotspotView): Boolean {
        // Returns true only when the player exists and has a view to hold the hotspot.
        mPlayer?.view?.let {
            it.addView(hotspotView)
            return true
        }
        return false
    }

    override fun onRemoveHotspotView(hotspotView: HotspotView): Boolean {
        mPlayer?.view?.let {
            it.removeView(hotspotView)
            return true
        }
        return false
    }

    /**
     * Every node gets a fresh list of the hotspots whose nodeId equals its id, overwriting any
     * earlier list; nodes are changed in place even when null is returned.
     */
    private fun parseRaptResponse(raptData: RaptDataResponse) : RaptData? {
        val raptSettings = raptData.settings
        val nodes = raptData.nodes
        val hotspots = raptData.hotspots

        nodes?.forEach { node ->
            val nodeHotspots: ArrayList<Hotspot> = arrayListOf()

            if (hotspots != null) {
                for (hotspot in hotspots) {
                    if (node.id ==  hotspot.nodeId) {
                        nodeHotspots.add(hotspot)
                    }
                }
            }
            node.hotspots = nodeHotspots
        }

        // Null here makes initPlugin skip controller setup and subscriptions.
        if (raptSettings != null && nodes != null) {
            return RaptData(raptSettings.startNodeId, raptSettings.stageWidth,
                    raptSettings.stageHeight, nodes)
        }

        return null
    }

    private fun parseConfig(config: Any?) {
        if (config is JSONObject) {
            if (config.has("RaptDataResponse")) {
                try {
                    // The object is taken exactly as put into the JSON; a missing key leaves the
                    // previous value.
                    mRaptDataResponse = config.get("RaptDataResponse") as RaptDataResponse
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            if (config.has("KMSEntry")) {
                try {
                    mEntry = config.get("KMSEntry") as KMSEntry
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun getPlayerView(): PlayerView? {
        return mPlayer?.view
    }

    override fun getCurrentPosition(): Long {
        return mPlayer?.currentPosition ?: 0
    }

    override fun seekTo(seekTo: Long) {
        mPlayer?.seekTo(seekTo)
    }

    override fun getDuration(): Long {
        return mPlayer?.duration ?: 0
    }

    override fun replay() {
        mPlayer?.replay()
    }

    override fun pause() {
        mPlayer?.pause()
    }

    override fun isFullScreen(): Boolean {
        // Reads the fullscreen flag from the current activity's window; with no current activity,
        // the application's own state decides.
        return KMSApplication.get().currentActivity?.let {
            (it.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0
        } ?: KMSApplication.get().isFullScreen()
    }

    override fun isVREnable(): Boolean {
        // False when there is no player or it offers no VRController.
        return mPlayer?.getController(VRController::class.java)?.isVRModeEnabled ?: false
    }

    override fun switchEntry(node: Node?) {
        val raptData = mRaptData
        if (raptData != null) {
            if (node != null) {
                // The player is rewound and stopped before the new source loads. The node becomes
                // current only on success, so after a failure mCurrentNode and the controller
                // still hold the old node, whose source is loaded again.
                mPlayer?.seekTo(0)
                mPlayer?.stop()
                // The listener captures this call's raptData and node, so success applies exactly
                // the node that was requested.
                mSwitchSourceController.switchToSource(node.entryId, object: OnSwitchSourceListener{
                    override fun onSwitchSourceSuccess() {
                        mCurrentNode = node
                        mMessageBus?.post(RaptEvent.NodeChanged(node))
                        mRaptController.onDataChanged(raptData, mCurrentNode)
                    }

                    override fun onSwitchSourceFailure() {
                        // The retry passes no listener, so a second failure leads to nothing
                        // further here.
                        mCurrentNode?.let { mSwitchSourceController.switchToSource(it.entryId, null) }
                    }

                })
            }
        }
    }

    override fun openUrl(url: String) {
        // Playback is paused before the browser opens so the media does not keep running behind
        // it.
        pause()
        Utils.openBrowser(mContext, url)
    }

    override fun onUpdateMedia(mediaConfig: PKMediaConfig?) {
    }

    override fun onApplicationPaused() {
    }

    override fun onApplicationResumed() {

    }

    override fun onDestroy() {
        // The controller is destroyed only if init ever created it; clearing the saved tracks
        // stops them from being applied again.
        mMessageBus?.removeListeners(this)
        if (::mRaptController.isInitialized)
            mRaptController.onDestroy()
        mLastVideoTrack = null
        mLastTextTrack = null
        mLastAudioTrack = null
    }



    companion object {
        @JvmStatic
        val factory: PKPlugin.Factory = object: PKPlugin.Factory {
            override fun getName(): String {
                return "RaptPlugin"
            }

            override fun getVersion(): String {
                return ""
            }

            override fun warmUp(context: Context) {

            }

            override fun newInstance(): PKPlugin {
                return RaptPlugin()
            }

        }
    }
}
