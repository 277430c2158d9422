// Stand-in for ShareTrace's AppData (cn.net.shoot.sharetracesdk), which no registry serves: the parameters a link carried into the app.
package cn.net.shoot.sharetracesdk;

public class AppData {
    private final String paramsData;
    private final String channel;
    private final String resumePage;

    public AppData(String paramsData, String channel, String resumePage) {
        this.paramsData = paramsData;
        this.channel = channel;
        this.resumePage = resumePage;
    }

    public String getParamsData() {
        return paramsData;
    }

    public String getChannel() {
        return channel;
    }

    public String getResumePage() {
        return resumePage;
    }

    @Override
    public String toString() {
        return "AppData{paramsData=" + paramsData + ", channel=" + channel + ", resumePage=" + resumePage + "}";
    }
}
