/*
 * Robolectric tests for how components bind into Android views and how the video controls behave,
 * judged only through each view's visible state and the shadowed MediaPlayer. Helpers build each
 * input: a local PNG file URL, fake media info registered with ShadowMediaPlayer before a player
 * attaches, and synthetic touches. Image loading finishes off the test thread, so image checks
 * poll the main looper until a drawable appears. Save and restore both give the view id 1, because
 * the SparseArray of hierarchy state is keyed by view id.
 */
package tv.melsadex.sdk.renderer

import android.graphics.Bitmap
import android.graphics.Typeface
import android.media.MediaPlayer
import android.os.Looper.getMainLooper
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.SparseArray
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import tv.melsadex.sdk.R
import tv.melsadex.sdk.core.components.ImageComponent
import tv.melsadex.sdk.core.components.TextComponent
import tv.melsadex.sdk.core.components.player.VideoPlayerComponent
import tv.melsadex.sdk.utils.videoplayer.PlayerException
import tv.melsadex.sdk.utils.videoplayer.ProgressBar
import tv.melsadex.sdk.utils.videoplayer.SoundButton

@RunWith(RobolectricTestRunner::class)
class ViewBindingTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Writes an 8x8 ARGB PNG to a temp file and returns its file: URI, so image loading reads a
     * local file instead of the network.
     */
    private fun imageUrl(): String {
        val file = File.createTempFile("image", ".png")
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.toURI().toString()
    }

    /**
     * Polls at most 200 times, idling the main looper and then sleeping 10 ms, so it waits about 2
     * seconds; on timeout it returns silently and the caller's assertNotNull fails.
     */
    private fun awaitImage(view: ImageView) {
        repeat(200) {
            shadowOf(getMainLooper()).idle()
            if (view.drawable != null) return
            Thread.sleep(10)
        }
    }

    private fun video(duration: Int): Pair<MediaView, MediaPlayer> {
        val url = "https://ads.test/video-$duration.mp4"
        // Media info must be registered before attachPlayer sets the data source, or the shadow
        // has no duration to report; the second argument is a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(duration, 0))
        val view = MediaView(context)
        // Idling the main looper runs the player callbacks posted during preparation, so the
        // player is already playing on return.
        return view to VideoPlayerComponent(url).attachPlayer(view).also { shadowOf(getMainLooper()).idle() }
    }

    /**
     * Uses down time 0 and y 0 with no meta state; only x varies, which is enough to tell a tap
     * from a drag.
     */
    private fun touch(view: View, action: Int, x: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 0f, 0))

    @Test
    fun componentsBindIntoTheirViewsAndNullLeavesAViewAsItWas() {
        val title = TextView(context).apply { text = "before"; visibility = View.GONE }
        // Binding null must leave both the text and the GONE visibility untouched; a real
        // component sets text and forces VISIBLE.
        title.bind(null as TextComponent?)
        assertEquals("before" to View.GONE, title.text.toString() to title.visibility)
        title.bind(TextComponent("Title"))
        assertEquals("Title" to View.VISIBLE, title.text.toString() to title.visibility)

        val rich = RichTextView(context).apply { bind(TextComponent("Go <b>now</b>")) }
        // single() fails unless the markup yields exactly one StyleSpan, so the bold span must be
        // the only style span.
        val bold = (rich.text as Spanned).getSpans(0, rich.text.length, StyleSpan::class.java).single()
        assertEquals("Go now" to Typeface.BOLD, rich.text.toString() to bold.style)

        val image = ImageView(context).apply { bind(ImageComponent(imageUrl())) }
        awaitImage(image)
        assertNotNull(image.drawable)
        val media = MediaView(context).apply { bind(ImageComponent(imageUrl())) }
        // MediaView shows an image component through its first child.
        awaitImage(media.getChildAt(0) as ImageView)
        assertNotNull((media.getChildAt(0) as ImageView).drawable)

        val plain = View(context).apply { visibility = View.INVISIBLE }
        plain.bind(null as tv.melsadex.sdk.core.components.AssetComponent?)
        assertEquals(View.INVISIBLE, plain.visibility)
        plain.bind(tv.melsadex.sdk.core.components.AssetComponent())
        assertEquals(View.VISIBLE, plain.visibility)
    }

    @Test
    fun videoPlaysMutedWithProgressAndTheSoundButtonTogglesMuteOnATap() {
        val (view, player) = video(3000)
        // Child order is fixed: surface at 0, progress bar at 1, sound button at 2.
        assertTrue(view.getChildAt(0) is SurfaceView)
        val bar = view.getChildAt(1) as ProgressBar
        val button = view.getChildAt(2) as SoundButton
        assertTrue(player.isPlaying)
        // A left volume of 0 means playback starts muted.
        assertEquals(0f, shadowOf(player).leftVolume)
        assertEquals(View.VISIBLE to View.VISIBLE, bar.visibility to button.visibility)
        assertEquals(R.drawable.melsadex_ic_sound_button_disabled, shadowOf(button.drawable).createdFromResId)

        touch(button, MotionEvent.ACTION_DOWN, 0f)
        touch(button, MotionEvent.ACTION_UP, 0f)
        assertEquals(1f, shadowOf(player).leftVolume)
        assertEquals(R.drawable.melsadex_ic_sound_button_enabled, shadowOf(button.drawable).createdFromResId)
        touch(button, MotionEvent.ACTION_DOWN, 0f)
        // Moving 25 px between down and up is expected not to count as a tap, so the volume stays
        // at 1.
        touch(button, MotionEvent.ACTION_MOVE, 25f)
        touch(button, MotionEvent.ACTION_UP, 25f)
        assertEquals(1f, shadowOf(player).leftVolume)

        shadowOf(player).invokeCompletionListener()
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun playerErrorsGiveTheirPlayerExceptionAndHideTheControls() {
        val bad = "https://ads.test/missing.mp4"
        // The shadow makes setting this data source throw, so the controls must be hidden without
        // any playback.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad), java.io.IOException("missing"))
        val view = MediaView(context)
        VideoPlayerComponent(bad).attachPlayer(view)
        assertEquals(View.GONE to View.GONE, view.getChildAt(1).visibility to view.getChildAt(2).visibility)

        val (_, player) = video(2000)
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED)
        // Every log under this tag must carry a PlayerException, or the cast fails; the expected
        // messages are "401 missing" and "403".
        val errors = ShadowLog.getLogsForTag("VideoPlayer").map { it.throwable as PlayerException }
        assertEquals(listOf("401 missing", "403"), errors.map { it.message })
        assertEquals(PlayerException.ErrorCode.UNSUPPORTED_MEDIAFILE, errors[1].getCodeError())
        // Without an extra message, the exception's message is the code's name.
        assertEquals("GENERAL_PLAYER_ERROR", PlayerException(PlayerException.ErrorCode.GENERAL_PLAYER_ERROR).message)
    }

    @Test
    fun progressAnimatesWhilePlayingJumpsOtherwiseAndNeverPassesItsTarget() {
        // Trace: duration 1000, playback toward 500 from 0; advancing to 200 gives position 200
        // and 200/1000 = 20 percent.
        val model = ProgressBar.ProgressModel().apply { setDuration(1000.0) }
        model.startPlayback(500.0, 0.0)
        model.advanceTo(200.0)
        assertEquals(200.0 to 20.0, model.getPosition() to model.getPercent())
        model.advanceTo(900.0)
        // Advancing to 900 stops at the target of 500.
        assertEquals(500.0, model.getPosition(), 0.0)
        model.seekTo(800.0)
        model.advanceTo(2000.0)
        // After a seek, advancing does not move the position and the model is not playing.
        assertEquals(800.0 to false, model.getPosition() to model.isPlaying())
    }

    @Test
    fun controlsSurviveASaveAndRestore() {
        val bar = ProgressBar(context).apply { setDuration(2000.0) }
        bar.start(1000)
        // The short sleep and draw let the animated position rise above 0 before saving.
        Thread.sleep(20)
        bar.draw(android.graphics.Canvas())
        val saved = saved(bar) as ProgressBar.ProgressBarState
        assertTrue(saved.getPosition() > 0)
        // Round-trips through a parcel and saves again, so both position and the 2000 duration
        // must survive.
        val again = saved(restored(saved, ProgressBar(context), ProgressBar.ProgressBarState.CREATOR)) as ProgressBar.ProgressBarState
        assertEquals(saved.getPosition() to 2000.0, again.getPosition() to again.getDuration())

        val unmuted = restored(saved(SoundButton(context).apply { setMuted(false) }), SoundButton(context), SoundButton.SoundButtonState.CREATOR)
        assertEquals(R.drawable.melsadex_ic_sound_button_enabled, shadowOf(unmuted.drawable).createdFromResId)
        // State is built directly with an empty super state to test forced hiding alone.
        val hidden = SoundButton.SoundButtonState(View.BaseSavedState.EMPTY_STATE).apply { setForcedHidden(true) }
        unmuted.visibility = View.VISIBLE
        // A restored forced-hidden state hides the button even though it was just set VISIBLE.
        assertEquals(View.GONE, restored(hidden, unmuted, SoundButton.SoundButtonState.CREATOR).visibility)
    }

    /**
     * saveHierarchyState skips views without an id, so id 1 is assigned and then used as the key
     * to read the state back.
     */
    private fun saved(view: View): Parcelable = SparseArray<Parcelable>().also { view.id = 1; view.saveHierarchyState(it) }[1]

    /** Restores [state] into [view] as Android does, through a parcel. */
    private fun <T : View> restored(state: Parcelable, view: T, creator: Parcelable.Creator<*>): T {
        val parcel = Parcel.obtain()
        state.writeToParcel(parcel, 0)
        // Rewinds the parcel so the creator reads from the start of what was written.
        parcel.setDataPosition(0)
        view.id = 1
        view.restoreHierarchyState(SparseArray<Parcelable>().apply { put(1, creator.createFromParcel(parcel) as Parcelable) })
        return view
    }
}
