// Stand-in for ShareTrace's ShareTraceWakeUpListener (cn.net.shoot.sharetracesdk), which no registry serves: told of the data a link that opened the app carried.
package cn.net.shoot.sharetracesdk;

public interface ShareTraceWakeUpListener {
    void onWakeUp(AppData appData);
}
