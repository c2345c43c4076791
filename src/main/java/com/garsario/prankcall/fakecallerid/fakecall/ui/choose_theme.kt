/*
 * Builds the fixed list of three bundled callers and, on a pick, copies that caller into
 * AppConstants before opening DetailFakeActivity. The stored call type is copied into
 * DetailFakeActivity.callType each time this screen is created.
 */
package com.garsario.prankcall.fakecallerid.fakecall.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garsario.prankcall.fakecallerid.fakecall.R
import com.garsario.prankcall.fakecallerid.fakecall.adapters.FakeAdapter
import com.garsario.prankcall.fakecallerid.fakecall.slider.AppConstants
import com.garsario.prankcall.fakecallerid.fakecall.utils.AppPrefs
import com.garsario.prankcall.fakecallerid.fakecall.utils.CallSettings

/**
 * Lists the bundled fake callers. A pick makes that caller the one the call screens show and opens
 * DetailFakeActivity.
 */
class choose_theme : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_theme)
        // MainActivity stored 1 or 2 before opening this screen.
        DetailFakeActivity.callType = AppPrefs.getVideoOrVoice(this)
        val callers = listOf(
            FakeAdapter.Caller("Bigfoot", CallSettings.getResourceUri(this, R.drawable.fram_1), "caller_video_1", "voice_1.wav"),
            FakeAdapter.Caller("Santa", CallSettings.getResourceUri(this, R.drawable.fram_2), "caller_video_2", "voice_2.wav"),
            FakeAdapter.Caller("Police", CallSettings.getResourceUri(this, R.drawable.fram_3), "caller_video_3", "voice_3.wav")
        )
        val list = findViewById<RecyclerView>(R.id.recycler_fake_callers)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = FakeAdapter(this, callers) { caller ->
            AppConstants.callerName = caller.name
            AppConstants.callerImage = caller.image
            AppConstants.callerVoice = caller.voice
            AppConstants.video = caller.video
            startActivity(Intent(this, DetailFakeActivity::class.java))
        }
    }
}
