// Stand-in for the update service on the messaging realm that NirvanaJarsDownloader asks for an API's files.
package com.db.tradingplus.client.services.bootstrapper;

import com.zalvavio.nirvana.client.nChannel;
import com.zalvavio.nirvana.client.nChannelAttributes;
import com.zalvavio.nirvana.client.nConsumeEvent;
import com.zalvavio.nirvana.client.nEventListener;
import com.zalvavio.nirvana.client.nEventProperties;
import com.zalvavio.nirvana.client.nSession;
import com.zalvavio.nirvana.client.nSessionAttributes;
import com.zalvavio.nirvana.client.nSessionFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Serves the files of one folder, with one version, on a channel: to a GET_API request it answers
 * T='UPDATE_LIST' (same U and A) with a properties file (version, autoupdate, files, filehash.NAME as
 * MD5 hex, filesize.NAME); to a GET_FILE request T='FILE' (same U) with the file's bytes in chunks.
 */
public class UpdateService implements nEventListener {
    private static final int CHUNK = 1024;

    private final File folder;
    private final String version;
    private final boolean autoupdate;
    private final nSession session;
    private final nChannel channel;

    public UpdateService(String realmUrl, String channelName, File folder, String version, boolean autoupdate)
            throws Exception {
        this.folder = folder;
        this.version = version;
        this.autoupdate = autoupdate;
        session = nSessionFactory.create(new nSessionAttributes(realmUrl), "update-service");
        session.init();
        nChannelAttributes attributes = new nChannelAttributes();
        attributes.setName(channelName);
        channel = session.findChannel(attributes);
        channel.addSubscriber(this, "T IN ('GET_API','GET_FILE')");
    }

    public void go(nConsumeEvent event) {
        nEventProperties request = event.getProperties();
        try {
            nEventProperties answer = new nEventProperties();
            answer.put("U", request.getString("U"));
            if ("GET_API".equals(request.getString("T"))) {
                answer.put("T", "UPDATE_LIST");
                answer.put("A", request.getString("A"));
                channel.publish(new nConsumeEvent(answer, fileList()));
                return;
            }
            answer.put("T", "FILE");
            byte[] data = Files.readAllBytes(new File(folder, request.getString("F")).toPath());
            for (int pos = 0; pos < data.length; pos += CHUNK) {
                byte[] chunk = new byte[Math.min(CHUNK, data.length - pos)];
                System.arraycopy(data, pos, chunk, 0, chunk.length);
                channel.publish(new nConsumeEvent(answer, chunk));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private byte[] fileList() throws Exception {
        Properties list = new Properties();
        list.setProperty("version", version);
        list.setProperty("autoupdate", String.valueOf(autoupdate));
        Path root = folder.toPath();
        try (Stream<Path> paths = Files.walk(root)) {
            list.setProperty("files", paths.filter(Files::isRegularFile)
                    .map(p -> root.relativize(p).toString().replace(File.separatorChar, '/'))
                    .collect(Collectors.joining(",")));
        }
        for (String name : list.getProperty("files").split(",")) {
            if (name.length() > 0) {
                byte[] data = Files.readAllBytes(root.resolve(name));
                byte[] hash = MessageDigest.getInstance("MD5").digest(data);
                list.setProperty("filehash." + name, HexFormat.of().formatHex(hash));
                list.setProperty("filesize." + name, String.valueOf(data.length));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        list.store(out, null);
        return out.toByteArray();
    }

    public void close() throws Exception {
        nSessionFactory.close(session);
    }
}
