/*
 * Base activity that wraps every screen's layout in a root holding a player bottom sheet. It owns
 * at most one PlayKit player at a time. playPlaylist reads the current entry from the
 * application's PlaylistData and destroys any previous player. It then adds the RAPT plug-in when
 * the entry has RAPT data, fetches the media and plays it, and on ENDED moves to the next entry
 * when continuous play is on. Player changes are announced with the broadcasts "MediaPlay",
 * "MediaPause" and "MediaDoFinish". Fullscreen state is kept both in isFullscreen and in the
 * application.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evvania.kaltura.kmssdk.KMS;
import com.evvania.kaltura.kmssdk.Models.KMSEntry;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.kaltura.playkit.PKMediaConfig;
import com.kaltura.playkit.PlayKitManager;
import com.kaltura.playkit.Player;
import com.kaltura.playkit.PlayerEvent;
import com.evvania.seattlesciencefoundation.kmsapplication.KMSApplication;
import com.evvania.seattlesciencefoundation.kmsapplication.R;
import com.evvania.seattlesciencefoundation.kmsapplication.data.PlaylistData;
import com.evvania.seattlesciencefoundation.kmsapplication.data.rapt.RaptDataResponse;
import com.evvania.seattlesciencefoundation.kmsapplication.playkit.plugins.RaptPlugin;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.PlayKitUtils;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.PreviewHelper;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's screens: connection checks, the preview helper and the player in a bottom
 * sheet. It sets no content in onCreate, so subclasses may request window features first.
 */
public class KMSActivity extends AppCompatActivity {
    protected PreviewHelper mPreviewHelper = new PreviewHelper();
    /**
     * Set by setContentView, so a subclass must call setContentView before using
     * setPlayerOrientation or playPlaylist.
     */
    protected BottomSheetBehavior<View> mBottomSheetBehavior;
    /**
     * True while the player fills the screen. The fullscreen button passes this value so that each
     * press toggles it.
     */
    public boolean isFullscreen;
    private long mLastUpdateTime;
    /**
     * The current player. It is destroyed and replaced on each playPlaylist call and destroyed in
     * onDestroy.
     */
    private Player mPlayer;

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume records this screen in the application, so the application points at the
        // screen in front.
        KMSApplication.get().setCurrentActivity(this);
    }

    public boolean hasConnection() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager, or no active network, both count as no connection.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Requires a connected network, not one that is still connecting.
        return info != null && info.isConnected();
    }

    public boolean hasInternetConnection() {
        return hasConnection();
    }

    public void showNoConnectionSnackbar() {
        // android.R.id.content is the framework's content root, so the snackbar works whatever
        // layout the subclass uses.
        Snackbar.make(findViewById(android.R.id.content), R.string.no_internet_connection, Snackbar.LENGTH_LONG).show();
    }

    public long getLastUpdateTime() {
        return mLastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        mLastUpdateTime = lastUpdateTime;
    }

    /**
     * Puts the layout under the player's bottom sheet, which is gone until something plays.
     */
    @Override
    public void setContentView(int layoutResID) {
        // The root player layout is set on every call. The requested layout is inflated into its
        // activity_content area on the next line.
        super.setContentView(R.layout.player_sheet_root);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.activity_content));
        mBottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.player_sheet));
        findViewById(R.id.player_play_pause).setOnClickListener(v -> {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            } else {
                mPlayer.play();
            }
        });
        // Passing the current state makes this a toggle, because setPlayerOrientation stores its
        // negation. false enters fullscreen and true leaves it.
        findViewById(R.id.player_fullscreen).setOnClickListener(v -> setPlayerOrientation(true, isFullscreen));
    }

    /**
     * Leaves fullscreen when isInFullscreen, else fills the screen with the expanded player, with
     * its control bar only when showMenuMediaControls.
     */
    public void setPlayerOrientation(boolean showMenuMediaControls, boolean isInFullscreen) {
        // The argument is the state before the call, so its negation is the new state.
        isFullscreen = !isInFullscreen;
        KMSApplication.get().setFullScreen(isFullscreen);
        View sheet = findViewById(R.id.player_sheet);
        View container = findViewById(R.id.player_container);
        // The sheet and container grow to the full screen, or the container falls back to the
        // player_height dimension.
        sheet.getLayoutParams().height = isFullscreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        container.getLayoutParams().height = isFullscreen ? ViewGroup.LayoutParams.MATCH_PARENT
                : getResources().getDimensionPixelSize(R.dimen.player_height);
        // Asks for a new layout pass so the height changes take effect.
        sheet.requestLayout();
        // The bar is always shown outside fullscreen. In fullscreen it is shown only when
        // showMenuMediaControls is true; for example, (false, false) gives fullscreen without the
        // bar.
        findViewById(R.id.player_bar).setVisibility(!isFullscreen || showMenuMediaControls ? View.VISIBLE : View.GONE);
        if (isFullscreen) {
            // Expands the sheet so the fullscreen player is not left collapsed.
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Plays the playlist's current entry in fullscreen, with the RAPT plug-in when it has RAPT data.
     */
    public void playPlaylist() {
        // Requires PlaylistData to be set beforehand; ChannelEntryListAdapter sets it just before
        // it calls this method.
        KMSEntry entry = KMSApplication.get().getPlaylistData().getCurrentEntry();
        ViewGroup container = findViewById(R.id.player_container);
        // Destroys the old player and removes its view, so the container never holds two player
        // views.
        if (mPlayer != null) {
            mPlayer.destroy();
            container.removeAllViews();
        }
        Map<String, Object> pluginConfigs = new HashMap<>();
        // Without RAPT data the plug-in config map stays empty and a plain player loads.
        if (entry.getRaptData() != null) {
            JSONObject raptConfig = new JSONObject();
            try {
                // Gson turns the entry's RAPT JSON string into a RaptDataResponse, which is stored
                // in the config with the entry itself.
                raptConfig.put("RaptDataResponse", new Gson().fromJson(entry.getRaptData(), RaptDataResponse.class));
                raptConfig.put("KMSEntry", entry);
            } catch (JSONException e) {
                // JSONException is checked, so it is rethrown unchecked to keep the method
                // signature free of it.
                throw new IllegalStateException(e);
            }
            // The factory is registered each time an entry with RAPT data plays, before the player
            // that uses it is loaded.
            PlayKitManager.registerPlugin(this, RaptPlugin.getFactory());
            pluginConfigs.put(RaptPlugin.getFactory().getName(), raptConfig);
        }
        Player player = PlayKitManager.loadPlayer(this, pluginConfigs);
        mPlayer = player;
        container.addView(player.getView());
        Button playPause = findViewById(R.id.player_play_pause);
        // The button label follows the player state, and each change is broadcast to other
        // components.
        player.addListener(this, PlayerEvent.Type.PLAY, event -> {
            playPause.setText(R.string.player_pause);
            sendBroadcast(new Intent("MediaPlay"));
        });
        player.addListener(this, PlayerEvent.Type.PAUSE, event -> {
            playPause.setText(R.string.player_play);
            sendBroadcast(new Intent("MediaPause"));
        });
        player.addListener(this, PlayerEvent.Type.ENDED, event -> {
            PlaylistData playlistData = KMSApplication.get().getPlaylistData();
            // With 4 entries at index 2, 3 < 4 holds, so index 3 plays next. At index 3, 4 < 4
            // fails, so "MediaDoFinish" is sent. With continuous play off, it is always sent.
            if (Utils.isContinuousPlayEnabled(this) && playlistData.getIndex() + 1 < playlistData.getEntries().size()) {
                playlistData.setIndex(playlistData.getIndex() + 1);
                // The recursive call destroys the player that just ended and builds a new one for
                // the next entry.
                playPlaylist();
            } else {
                sendBroadcast(new Intent("MediaDoFinish"));
            }
        });
        ((TextView) findViewById(R.id.player_title)).setText(entry.getName());
        // The media is fetched asynchronously. The player is prepared and started only on success,
        // and a failure shows a toast while the empty player stays.
        PlayKitUtils.getPKMediaResponse(this, entry.getId(), entry.getEntryPlayerKs(), KMS.getInstance(this).getConfig(), response -> {
            if (response.isSuccess()) {
                PKMediaConfig mediaConfig = new PKMediaConfig();
                mediaConfig.mediaEntry = response.getResponse();
                player.prepare(mediaConfig);
                player.play();
            } else {
                Toast.makeText(this, R.string.failed_to_load_entry, Toast.LENGTH_SHORT).show();
            }
        });
        // Shows and expands the sheet, which stays gone until the first play.
        findViewById(R.id.player_sheet).setVisibility(View.VISIBLE);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // From windowed mode this switches into fullscreen with controls: the false argument makes
        // isFullscreen true.
        if (!isFullscreen) {
            setPlayerOrientation(true, false);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player before the activity is torn down.
        if (mPlayer != null) {
            mPlayer.destroy();
        }
        super.onDestroy();
    }
}
