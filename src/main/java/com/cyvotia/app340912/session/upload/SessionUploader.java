/*
 * Reports a session to the server as a single HTTP GET. Its query carries the device id, app id,
 * build id and a hash key, all taken from AppConfig. buildUrl must run first, because it either
 * disables the uploader or stores the URL that send requests. send treats a disabled uploader or a
 * 200 response as success and returns false for any other status.
 */
package com.cyvotia.app340912.session.upload;

import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.config.AppConfig;
import com.cyvotia.app340912.util.HashUtils;
import com.cyvotia.app340912.util.StringUtils;
import com.cyvotia.app340912.module.Logger;
import com.cyvotia.app340912.session.Sendable;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;

public final class SessionUploader implements Sendable {
    
    private boolean enabled = true;
    private String url;
    
    /**
     * Call before send(). Disables sending when session.enabled is false or the device id is
     * blank. The host starts the URL, ahead of the path root.
     */
    public final void buildUrl() {
        
        AppConfig appConfig = AppContainer.getInstance().getConfig().getConfig();
        
        // If either check fails, url stays unset and send later returns true without making a
        // request.
        if (!AppContainer.getInstance().getConfig().getConfigManager().getBooleanProperty("session.enabled") || StringUtils.isBlankOrNullText(appConfig.getDeviceId())) {
            enabled = false;
            return;
        }
        
        int app = appConfig.getAppId();
        String udid = appConfig.getDeviceId();
        String buildVersion = appConfig.getBuildId();
        // request key: upper-case hash of the salt, udid and app id
        String hashSeed = "YOUR_SESSION_SALT" + udid + app;
        String key = HashUtils.md5Hex(hashSeed).toUpperCase();
        
        StringBuilder builder = new StringBuilder();
        // The result is laid out as the host, then the session.url.root property or
        // /analytics/log_application_download, then ?udid=…&app=…&build=…&k=… in that order.
        builder.append(appConfig.getHost())
            .append(AppContainer.getInstance().getConfig().getConfigManager().getPropertyOrDefault("session.url.root", "/analytics/log_application_download"))
            .append("?udid=")
            .append(udid)
            .append("&app=")
            .append(app)
            .append("&build=")
            .append(buildVersion)
            .append("&k=")
            .append(key);
        
        url = builder.toString();
    }
    
    public final boolean send() throws IOException {
        
        if (!enabled) {
            // A disabled uploader reports success, so the session counts as sent.
            return true;
        }
        
        DefaultHttpClient client = null;
        
        try {
            client = new DefaultHttpClient();
            
            Logger.getLogger().info("Calling session api [" + url + "]");
            
            HttpGet method = new HttpGet(url);
            
            HttpResponse response = client.execute(method);
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {
                return true;
            }
            else {
                Logger.getLogger().warn("Session api responded with [" + status + "].  Session will be queued");
            }
        }
        finally {
            // Runs on every return and on exceptions, so connections are released before an
            // IOException from execute propagates.
            client.getConnectionManager().shutdown();
        }
        
        // Reached only when the status is not 200.
        return false;
    }
}
