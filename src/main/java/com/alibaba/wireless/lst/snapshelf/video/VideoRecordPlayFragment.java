/*
 * Plays one video in a loop inside a SurfaceView. The address comes from the "url" argument and is
 * handed to an LstMediaPlayer, which is built when the view is created and then driven by the
 * fragment's pause, resume and destroy callbacks.
 */
package com.alibaba.wireless.lst.snapshelf.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.wireless.lst.snapshelf.R;
import com.alibaba.wireless.lst.tracker.LstTracker;

public class VideoRecordPlayFragment extends Fragment {
    private LstMediaPlayer mediaPlayer;
    private String playUrl;
    private String TAG="VideoRecordPlayFragment";
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, playUrl stays null and only a tracking event records the missing
        // argument. The player is still set up later with that null source.
        if(getArguments()!=null){
            playUrl = getArguments().getString("url");
        }else{

            LstTracker.newCustomEvent(TAG)
                    .control("argument")
                    .property("argument","null")
                    .send();


        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_play,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view){
        final SurfaceView surfaceView = view.findViewById(R.id.surfaceView);
        // onResume and onPause come after view creation, and they rely on this field being set
        // here.
        mediaPlayer = new LstMediaPlayer();
        mediaPlayer.setDisplay(new MDisplayImpl(surfaceView));
        mediaPlayer.setSource(playUrl);
        // Looping and cropping are configured before play, so the first playback already uses
        // them.
        mediaPlayer.setLooping(true);
        mediaPlayer.setCrop(true);
        mediaPlayer.play();

    }

    @Override
    public void onPause() {
        super.onPause();
        mediaPlayer.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaPlayer.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mediaPlayer.onResume();
    }
}
