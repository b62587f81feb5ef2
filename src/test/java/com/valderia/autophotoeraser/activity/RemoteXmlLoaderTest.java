/*
 * Starts a loopback HTTP server that serves two XML bodies, then checks that
 * RemoteXmlLoader.loadDocument parses the plain one and throws SAXParseException for the one whose
 * DOCTYPE declares an internal entity.
 */
package com.valderia.autophotoeraser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.xml.sax.SAXParseException;

public class RemoteXmlLoaderTest {
    private HttpServer server;

    @Before
    public void serveXml() throws Exception {
        // Port 0 lets the system choose any free port, and url() reads that port back from the
        // bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/news.xml", "<news><item>first</item></news>");
        serve("/entity.xml", "<?xml version=\"1.0\"?><!DOCTYPE news [<!ENTITY x \"y\">]><news>&x;</news>");
        server.start();
    }

    private void serve(String path, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The declared length is the UTF-8 byte count rather than the char count, so it
            // matches exactly what is written.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void anXmlAnswerIsParsedAndOneWithADoctypeIsRefused() throws Exception {
        assertEquals("first", RemoteXmlLoader.loadDocument(url("/news.xml"))
                .getElementsByTagName("item").item(0).getTextContent());
        // The entity &x; would expand to text, but the test expects the parse to be refused
        // instead.
        assertThrows(SAXParseException.class, () -> RemoteXmlLoader.loadDocument(url("/entity.xml")));
    }
}
