/*
 * Shows a replay of a live stream: on view creation it logs a page event and sets up the top bar,
 * then either reports a result at once when no live id was passed or fetches replay info on an IO
 * thread and resumes on the main thread. A successful response starts an ExoPlayer on the returned
 * url, may overlay the streamer uid as a watermark, and shows the share button only when a share
 * url came back; a failed one shows an error panel whose refresh repeats the fetch. shareUrl and
 * streamName are written by the fetch and read by share. Back, close and the back button all
 * report pageFrom live_room through onResult. On destroy the attached player is stopped and
 * released before the coroutine scope is cancelled.
 */
package live.player

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics2.EventTracker
import app.nativepage.NativePage
import app.support.StatusBarHelper
import app.util.NetworkUtil
import com.selbelix.R
import com.selbelix.live.network.dto.LiveResponse
import com.google.android.exoplayer2.ui.PlayerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import live.network.LiveApiService
import java.util.Locale
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ExoPlayer

class LivePlayerPage(context: Context, route: String, params: Map<String, Any?>?) : NativePage(context, route, params) {

    private var errorView: View? = null
    /**
     * SupervisorJob keeps one failed child from cancelling the scope, so a later refresh can still
     * launch, and Dispatchers.Main lets the launched block touch views after withContext returns.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Empty until a successful fetch supplies share_url; while empty the share button is hidden
     * and share() returns after logging.
     */
    private var shareUrl = ""
    private var streamName = ""

    private fun setupTopBar() {
        // show title
        val title = view.findViewById<AppCompatTextView>(R.id.tv_title)
        title.text = (params?.get("title") ?: "").toString()
        title.isSelected = true
        // fix status bar height
        val statusBarHeight = StatusBarHelper.getStatusBarHeight(view.context)
        // Both top buttons get a top margin equal to the status bar height so they sit below it.
        var buttonParams = view.findViewById<AppCompatImageView>(R.id.iv_back).layoutParams as ConstraintLayout.LayoutParams
        buttonParams.topMargin = statusBarHeight
        buttonParams = view.findViewById<AppCompatImageView>(R.id.iv_share).layoutParams as ConstraintLayout.LayoutParams
        buttonParams.topMargin = statusBarHeight
    }

    private fun loadReplayInfo(liveId: String) {
        scope.launch {
            val response = withContext(Dispatchers.IO) {
                LiveApiService.replayInfo(liveId)
            }
            if(response.isSuccess) {
                // A missing or non-String url skips playback, but the share fields below are still
                // applied.
                val url = response.data?.get("url") as? String
                if(url != null) {
                    // The local watermark uid is used only when has_watermark is not exactly true
                    // (missing, false or non-Boolean all count) and streamer_uid is a String;
                    // has_watermark=true gives null and no watermark.
                    val uid = if(response.data?.get("has_watermark") != true) {
                        (params?.get("streamer_uid") as? String)
                    } else null
                    startPlayback(url, uid)

                }
                shareUrl = response.data?.get("share_url") as? String ?: ""
                streamName = response.data?.get("name") as? String ?: ""
                val shareButton = view.findViewById<ImageView>(R.id.iv_share)
                shareButton.visibility = if(shareUrl.isEmpty()) View.GONE else View.VISIBLE
            } else {
                // When offline a generic network message wins; otherwise the status, including 18,
                // 9 or -1 from commonError, selects the message.
                val errorTips = if(!NetworkUtil.isNetworkConected(context)) {
                    context.getString(R.string.network_error)
                } else {
                    LiveResponse.getErrorMessage(context, response.status)
                }
                showErrorPanel(errorTips)
            }
        }
    }

    private fun startPlayback(url: String, uid: String?) {
        if(view == null) return
        hideOverlay()
        // show uid
        if(uid != null) {
            val content = view.findViewById<TextView>(R.id.tv_watermark)
            content.visibility = View.VISIBLE
            content.text = context.resources.getString(R.string.id_, uid)
            // The icon depends on whether the system language code contains Locale("ar").language:
            // "ar" picks ic_watermark, "en" picks ic_watermark_nomal.
            val language = systemLanguage
            val lang = Locale("ar").language
            if(language.contains(lang)) {
                content.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_watermark, 0, 0)
            } else {
                content.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_watermark_nomal, 0, 0)
            }
        }
        // play
        val p = ExoPlayer.Builder(context).build()
        view.findViewById<PlayerView>(R.id.player_view).player = p
        p.setMediaItem(MediaItem.fromUri(url))
        p.prepare()
        p.playWhenReady = true
    }

    private fun openLiveRoom() {
        onResult(mapOf("pageFrom" to "live_room"))
    }

    private fun showErrorPanel(tips: String) {
        hideOverlay()
        // A ViewStub can inflate only once, so the first call keeps the inflated view and later
        // calls just make it visible again.
        if(errorView == null) {
            errorView = view.findViewById<ViewStub>(R.id.stub_error).inflate()
        } else {
            errorView?.visibility = View.VISIBLE
        }
        // Margin, listeners and tip text are reapplied on every show, so the newest message
        // replaces the old one.
        errorView?.run {
            val markClose = findViewById<View>(R.id.mark_close)
            val closeParams = markClose.layoutParams as ConstraintLayout.LayoutParams
            closeParams.topMargin = view.context.resources.getDimension(R.dimen.qb_px_40).toInt()
            markClose.setOnClickListener { openLiveRoom() }
            findViewById<View>(R.id.ll_refresh).setOnClickListener {
                // Refresh re-reads live_id from params; an empty id skips the fetch, yet the panel
                // still hides and the loading overlay still shows.
                val liveId = getLiveId()
                if(liveId.isNotEmpty()) {
                    loadReplayInfo(liveId)
                }
                hideErrorPanel()
                showOverlay()
            }
            findViewById<TextView>(R.id.tv_tips).text = tips
        }
    }

    private fun showOverlay() {
        view.findViewById<FrameLayout>(R.id.fl_loading).visibility = View.VISIBLE
    }

    private fun hideOverlay() {
        view.findViewById<FrameLayout>(R.id.fl_loading).visibility = View.GONE
    }

    private fun hideErrorPanel() {
        errorView?.visibility = View.GONE
    }

    private fun bindClickListeners() {
        view.findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener { openLiveRoom() }
        view.findViewById<AppCompatImageView>(R.id.iv_share).setOnClickListener { share() }
    }

    override fun createNativeView(context: Context): View {
        return LayoutInflater.from(context).inflate(R.layout.layout_live_player, null)
    }

    override fun onDestroyView() {
        // The player is read from the view before super.onDestroyView, and the scope is cancelled
        // last, dropping any fetch still in flight.
        val p = view.findViewById<PlayerView>(R.id.player_view).player
        if(p != null) {
            p.stop()
            p.release()
        }
        super.onDestroyView()
        scope.cancel()
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // pageFrom may be any type and is stringified; uid is kept raw for the event, unlike
        // getStreamerUid, which needs a String.
        val pageFrom = params?.get("pageFrom") ?: ""
        val liveId = (params?.get("live_id") as? String) ?: ""
        val uid = (params?.get("streamer_uid")) ?: ""
        EventTracker.sendPageEvent("live_replay_act", pageFrom = pageFrom.toString(),
            params = mapOf("live_id" to liveId, "account_id" to uid))
        setupTopBar()
        bindClickListeners()
        // Without a live id nothing can be fetched, so the page reports live_room straight away.
        if(liveId.isEmpty()) {
            openLiveRoom()
        } else {
            loadReplayInfo(liveId)
        }
    }

    override fun onBackPressed(): Boolean {
        // Back is always consumed, after reporting the same result as the close and back buttons.
        openLiveRoom()
        return true
    }

    // get system language locale
    private val systemLanguage: String
        get() = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val l = context.resources.configuration.locales
            if(l.isEmpty) Locale("en").language else l[0].language
        } else {
            context.resources.configuration.locale.language
        }

    private fun getLiveId() = (params?.get("live_id") as? String) ?: ""

    private fun getStreamerUid() = (params?.get("streamer_uid") as? String) ?: ""

    private fun share() {
        // The click is logged even when shareUrl is empty and nothing is shared.
        EventTracker.sendEvent("live_replay_act", "click_share",
            mapOf("live_id" to getLiveId(), "account_id" to getStreamerUid()))
        if(shareUrl.isEmpty()) {
            return
        }
        val content = context.getString(R.string.live_replay_share_content, streamName)
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share))
            // The shared text is the formatted content followed by the url on its own line.
            putExtra(Intent.EXTRA_TEXT, "$content\n$shareUrl")
            type = "text/plain"
        }
        context.startActivity(Intent.createChooser(shareIntent,"Share"))
    }
}
