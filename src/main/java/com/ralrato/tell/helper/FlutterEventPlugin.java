package com.ralrato.tell.helper;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterEventPlugin implements MethodChannel.MethodCallHandler {
    private static BasicMessageChannel<Object> runTimeSender;
    public static void send(Object data){
        // Until a channel is assigned, sent data is silently dropped rather than raising an error.
        if(runTimeSender == null){
            return;
        }
       runTimeSender.send(data);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {

    }
}
