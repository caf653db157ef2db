package com.belletro.weather.server;

import com.google.gson.JsonElement;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.util.List;

/**
 * The stand-in server for one test: started on a free loopback port before it, with every host of the app pointed
 * at it (the setting "weathercal.server"), and stopped after it. {@code @Rule public final ServerRule server = new ServerRule();}
 */
public class ServerRule extends ExternalResource {
    private StandInServer server;

    @Override
    protected void before() throws IOException {
        server = StandInServer.start();
        System.setProperty("weathercal.server", server.url());
    }

    @Override
    protected void after() {
        System.clearProperty("weathercal.server");
        server.close();
    }

    public StandInServer get() {
        return server;
    }

    public String url() {
        return server.url();
    }

    public void register(String path, StandInServer.Handler handler) {
        server.register(path, handler);
    }

    public List<JsonElement> posted(String path) {
        return server.posted(path);
    }

    public JsonElement data(String path) throws IOException {
        return server.data(path);
    }
}
