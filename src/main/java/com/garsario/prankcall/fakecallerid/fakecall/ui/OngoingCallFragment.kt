/*
 * Shows the in-call screen of a fake call: it builds a CallSettings from the host activity, loads
 * the caller image and name into the attend_frag layout, and starts a chronometer as the call
 * timer. The end button stops the timer, then has the host IncomingCallActivity stop its audio and
 * finish. The speaker control acts only while CallSettings reports recording; it restarts the
 * host's audio with the speaker flag flipped and swaps the icon, with speakerOn tracking the
 * current mode. Views for the icon swap come from a lazily built id cache that onDestroyView
 * empties, so cached views never outlive their layout.
 */
package com.garsario.prankcall.fakecallerid.fakecall.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.garsario.prankcall.fakecallerid.fakecall.R
import com.garsario.prankcall.fakecallerid.fakecall.utils.CallSettings
import com.bumptech.glide.Glide

class OngoingCallFragment : Fragment() {

    /**
     * Assigned at the start of each onCreateView, so getCallerInfo returns null until the view has
     * been created.
     */
    private var callerInfo: CallSettings? = null
    private var endScreenImage: ImageView? = null
    /**
     * Starts false, so the first qualifying tap asks for the speaker mode (true), and each later
     * tap flips it.
     */
    private var speakerOn = false

    /**
     * Created on the first findCachedView call; maps view ids to the views found for them.
     */
    private var viewCache: HashMap<Int, View?>? = null

    fun getCallerInfo(): CallSettings? {
        return callerInfo
    }

    companion object Factory {
        fun newInstance(tempVal: Int): OngoingCallFragment {
            val fragment = OngoingCallFragment()
            val args = Bundle()
            args.putInt("tempVal", tempVal)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The cast throws ClassCastException if the host is any other activity; audio is stopped
     * before the activity finishes.
     */
    fun endCall() {
        (activity as IncomingCallActivity).stopAudio()
        activity?.finish()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            args.getInt("tempVal")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        callerInfo = CallSettings(activity)
        val view = inflater.inflate(R.layout.attend_frag, container, false)
        endScreenImage = view.findViewById<ImageView>(R.id.img_caller_end_screen)
        try {
            // The !! throws if img_caller_end_screen is missing from the layout; the catch
            // swallows that as well as any Glide failure, leaving the image unset.
            Glide.with(this).load(callerInfo?.getCallerImage()).into(endScreenImage!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val callTimer = view.findViewById<Chronometer>(R.id.time_counter)
        // The timer runs from view creation and is stopped only by the end button.
        callTimer.start()
        val endCall = view.findViewById<ImageView>(R.id.end_call)

        endCall.setOnClickListener {
            callTimer.stop()
            endCall()
        }

        view.findViewById<LinearLayout>(R.id.speaker_layout).setOnClickListener {
            // callerInfo is assigned at the top of onCreateView, before this listener can fire.
            val isCallRecording = callerInfo?.isRecording()!!
            // Trace: speakerOn false, tap, audio restarts with true, speakerOn becomes true and
            // the icon becomes speaker_active; the next tap restarts with false and restores
            // callscreen_speaker.
            if (isCallRecording) {

                // Restart the call audio with the speaker toggled
                if (!speakerOn) {
                    (activity as IncomingCallActivity).stopAudio()
                    (activity as IncomingCallActivity).playAudio(
                        (activity as IncomingCallActivity).getAudioSource(),
                        true
                    )
                    speakerOn = true
                    (findCachedView(R.id.speaker_btn) as ImageView)
                        .setImageDrawable(resources.getDrawable(R.drawable.speaker_active))
                } else {
                    (activity as IncomingCallActivity).stopAudio()
                    (activity as IncomingCallActivity).playAudio(
                        (activity as IncomingCallActivity).getAudioSource(),
                        false
                    )
                    speakerOn = false
                    (findCachedView(R.id.speaker_btn) as ImageView)
                        .setImageDrawable(resources.getDrawable(R.drawable.callscreen_speaker))
                }
            }
        }

        val callerImage = callerInfo?.getCallerImage()
        // Resource URI of the bundled default image; another_caller_img is loaded only when the
        // caller image differs from it.
        val girl = activity?.let { CallSettings.getResourceUri(it, R.drawable.girl) }

        if (callerImage != girl) {
            Glide.with(this).load(callerInfo?.getCallerImage())
                .into(view.findViewById<ImageView>(R.id.another_caller_img))
        }
        view.findViewById<TextView>(R.id.caller_name).text = callerInfo?.getCallerName()
        return view
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    // Looks up views of the fragment's layout by id and caches them
    fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var cachedView = viewCache?.get(viewId)
        if (cachedView == null) {
            // With no fragment view yet, or after it is destroyed, the lookup returns null and
            // nothing is cached.
            val view = view ?: return null
            cachedView = view.findViewById(viewId)
            // A null result is stored too, but because get then returns null, the next call
            // searches again.
            viewCache?.put(viewId, cachedView)
        }
        return cachedView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed layout; clearing forces lookups against the new
        // view.
        clearViewCache()
    }
}
