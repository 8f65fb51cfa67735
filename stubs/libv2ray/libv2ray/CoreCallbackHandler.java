// Stand-in for the Xray core's gomobile bindings (libv2ray), which no registry serves: the callback
// the app hands to the core. The stand-in's CoreController calls startup/shutdown when it starts and
// stops, and onEmitStatus with a line about what it started.
package libv2ray;

public interface CoreCallbackHandler {
    long startup();

    long shutdown();

    long onEmitStatus(long code, String status);
}
