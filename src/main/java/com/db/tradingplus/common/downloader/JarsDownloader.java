package com.db.tradingplus.common.downloader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.log4j.Logger;

/**
 * Downloads of {@link #versionToDownload} or latest specified in {@link #VERSION_FILENAME} file version
 * if no {@link #versionToDownload} specified.
 * 
 */
public class JarsDownloader {

	private static final String VERSION_FILENAME = "versions.txt";
	private static final String LATEST_VERSION_PROPERTY = "latest.version";
	private static final String JARS_PROPERTY_PREFIX = "jars.";
	private static final String INFO_FILENAME_SUFFIX = ".info";
	private static final String SIZE_INFO_PROPERTY = "size";
	private static final String TIMESTAMP_INFO_PROPERTY = "lastModified";
	
	/**
	 * The copy buffer is 32 KiB (32768 bytes).
	 */
	private static final int BUFFER_SIZE = 32 * 1024;
	
	private File targetRoot;
	private SSLSocketFactory sslSocketFactory;
	private String versionToDownload;
	private URL[] webserverUrls = new URL[0];
	
	private static final Logger log = Logger.getLogger(JarsDownloader.class);
	
	
	/**
	 * @param targetRoot folder where downloaded files are stored
	 * @param webbservUrls webserver base URLs, tried in order
	 */
	public JarsDownloader(File targetRoot, URL[] webbservUrls) {
		this.targetRoot = targetRoot;
		this.webserverUrls = webbservUrls;
	}


	/**
	 * 
	 * @return {@link SSLSocketFactory} if HTTPS will be used
	 */
	public SSLSocketFactory getSslSocketFactory() {
		return sslSocketFactory;
	}


	/**
	 * 
	 * {@link SSLSocketFactory} if HTTPS will be used. It's used only when webserver
	 * is using HTTPS protocol.
	 * 
	 * @param sslSocketFactory
	 *            to set
	 */
	public void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
		this.sslSocketFactory = sslSocketFactory;
	}


	/**
	 * 
	 * @return version which should be downloaded
	 */
	public String getVersionToDownload() {
		return versionToDownload;
	}
	

	/**
	 * 
	 * @param versionToDownload the version which should be downloaded.
 	 * If version not specified than latest version from {@link #VERSION_FILENAME} is used
	 */
	public void setVersionToDownload(String versionToDownload) {
		this.versionToDownload = versionToDownload;
	}


	/**
	 * Downloads jars.  
	 * 
	 * @return downloaded files
	 * @throws IOException if error occur
	 */
	public File[] download() throws IOException {
		Properties props = loadVersions();
		
		// An explicitly set version wins over latest.version from the versions file.
		String version = versionToDownload;
		if (version == null) {
			version = props.getProperty(LATEST_VERSION_PROPERTY);
		}
		
		if (version == null) {
			throw new IOException("Version to download are not found");
		}
		
		log.info("Downloading jars for version: " + version);
		
		// The jar list is read from the key "jars.<version>". For example, "jars.1.2=a.jar,b.jar"
		// yields two downloads. Entries are split on commas only and are not trimmed.
		String jars = props.getProperty(JARS_PROPERTY_PREFIX + version);
		if (jars == null) {
			throw new IOException("Jar list for version " + version + " is not found");
		}
		
		log.info("Jars to download: " + jars);
		String[] jarList = jars.split(",");
		File[] fileList = new File[jarList.length];
		// The first jar that cannot be downloaded aborts the whole call. Jars fetched before it
		// stay on disk.
		for (int i = 0; i < jarList.length; i++) {
			fileList[i] = downloadJar(jarList[i]);
		}
		
		return fileList;
	}

	/**
	 * Loads {@link #VERSION_FILENAME}
	 * @return {@link Properties} with {@link #VERSION_FILENAME} content
	 */
	private Properties loadVersions() throws IOException {
		File versionFile = new File(targetRoot, VERSION_FILENAME);
		// A timestamp of -1 never passes the up-to-date check, so the versions file is fetched on
		// every call.
		downloadFile(VERSION_FILENAME, versionFile, -1);
		Properties props = loadProperties(versionFile);
		if (log.isDebugEnabled()) {
			log.debug("Downloaded " + VERSION_FILENAME + ": " + props.toString());
		}
		return props;
	}
	
	
	/**
	 * Loads specified properties file
	 * 
	 * @param file to load
	 * @return {@link Properties} of loaded file
	 * @throws IOException
	 */
	private Properties loadProperties(File file) throws IOException {
		InputStream inp = new BufferedInputStream(new FileInputStream(file));
		Properties props = new Properties();
		try {
			props.load(inp);
		} finally {
			inp.close();
		}
		return props;
	}
	
	
	/**
	 * Downloads jar specified by filename 
	 * 
	 * @param filename jar to download
	 * @return downloaded jar
	 * @throws IOException if fail occur
	 */
	private File downloadJar(String filename) throws IOException {
		// The name is resolved and checked first, so a name such as "../x.jar" is rejected before
		// anything is read or written.
		File target = resolveTarget(filename);
		File infoFile = new File(targetRoot, filename + INFO_FILENAME_SUFFIX);
		long lastModified = -1;
		long size = 0;
		
		// check the size of file vs. size recorded in the ".info" file
		if (infoFile.exists() && target.exists()) {
			try {
				Properties props = loadProperties(infoFile);
				size = Long.parseLong(props.getProperty(SIZE_INFO_PROPERTY));
				lastModified = Long.parseLong(props.getProperty(TIMESTAMP_INFO_PROPERTY));
				
				// check jar size. If different force it to be downloaded again.
				if (target.length() != size) {
					log.info("Jar " + filename + " is corrupted. " +
							 "The file size is " + target.length() + ". " +
							 "Size in the info file: " + size);
					// A size mismatch forces a fresh download even if the server timestamp is
					// unchanged.
					lastModified = -1;
				}
			} catch (IOException e) {
				log.info("Info file: " + infoFile.getAbsoluteFile() + " is corrupted", e);
			} catch (NumberFormatException e) {
				log.info("Info file: " + infoFile.getAbsoluteFile() + " is corrupted", e);
			}
		}
		
		lastModified = downloadFile(filename, target, lastModified);
		// The size is taken from the local file, so the next run compares against what was
		// actually written.
		size = target.length();
		
		// write timestamp and size to the info file
		Properties props = new Properties();
		props.setProperty(TIMESTAMP_INFO_PROPERTY, "" + lastModified);
		props.setProperty(SIZE_INFO_PROPERTY, "" + size);
		// The info file is rewritten after every successful call, including when the jar was
		// already up to date.
		OutputStream out = new BufferedOutputStream(new FileOutputStream(infoFile));
		try {
			props.store(out, null);
		} finally {
			out.close();
		}
		
		return target;
	}
	
	
	/**
	 * Resolves the local file for the specified filename, which must lie inside {@link #targetRoot}
	 * 
	 * @param filename file name relative to {@link #targetRoot}
	 * @return local file
	 * @throws IOException if the file name points outside of {@link #targetRoot}
	 */
	private File resolveTarget(String filename) throws IOException {
		File target = new File(targetRoot, filename);
		// A null root resolves against the working directory, matching how new File(null,
		// filename) treats the name.
		File base = targetRoot != null ? targetRoot : new File("");
		String rootPath = base.getCanonicalPath();
		// The trailing separator stops a root of "/a/b" from accepting "/a/bc/x.jar". It also
		// rejects a name that resolves to the root itself.
		if (!rootPath.endsWith(File.separator)) {
			rootPath = rootPath + File.separator;
		}
		if (!target.getCanonicalPath().startsWith(rootPath)) {
			throw new IOException("Jar " + filename + " is outside of " + base.getAbsolutePath());
		}
		return target;
	}
	
	
	/**
	 * Downloads specified file. If lastDownloadTimestamp is specified and modification
	 * date on webserver is the same than no downloading will be performed. 
	 * 
	 * @param source file which should be downloaded
	 * @param target file where source will be downloaded 
	 * @param lastDownloadTimestamp last modification timestamp on the server
	 * @return modification timestamp of downloaded file
	 * @throws IOException if the file can not be downloaded from any webserver
	 */
	private long downloadFile(String source, File target, long lastDownloadTimestamp) throws IOException {
		// mkdirs returns false when the folder already exists. A real failure shows up later when
		// the output file is opened.
		if (target.getParentFile() != null && !target.getParentFile().mkdirs()) {
			log.debug("mkdirs returns false. Most probably the folder is already exist");
		}
		
		// Servers are tried in order. The first success returns, and any failure is logged before
		// moving on to the next server.
		for (int i = 0; i < webserverUrls.length; i++) {
			InputStream inp = null;
			OutputStream out = null;
			try {
				URL urlToDownload = new URL(webserverUrls[i], source);
				log.info("Downloading " + urlToDownload + " into " + target.getAbsolutePath() + "...");
				
				URLConnection urlConnection = urlToDownload.openConnection();
				// The factory is applied only to HTTPS connections; other protocols ignore it.
				if (sslSocketFactory != null) {
					if (urlConnection instanceof HttpsURLConnection) {
						((HttpsURLConnection) urlConnection).setSSLSocketFactory(sslSocketFactory);
					}
				}
				
				// This is 0 when the server sends no modification time. Since 0 is stored and
				// never passes the check below, such files are downloaded every time.
				long lastModified = urlConnection.getLastModified();
				// no downloading
				if (lastDownloadTimestamp > 0 && lastModified == lastDownloadTimestamp) {
					log.info("Local file " + target.getAbsolutePath() + " is up-to-date");
					return lastModified;
				} 
				
				// The input stream is opened before the old file is deleted, so a server that
				// fails to respond leaves the existing jar in place.
				inp = urlConnection.getInputStream();
				// remove old jar
				if (target.exists()) {
					if (!target.delete()) {
						throw new IOException("Can not remove file " + target.getAbsoluteFile());
					}
				}
				
				out = new FileOutputStream(target);
				byte[] data = new byte[BUFFER_SIZE];
				int total = 0;
				int count;
				while((count = inp.read(data)) != -1) {
					out.write(data, 0, count);
					total += count;
					if (log.isDebugEnabled()) {
						log.debug("Downloaded " + total + " byte(s)");
					}
				}
				// A length of -1 means it is unknown, and the check is skipped. A short read
				// throws, which leaves a partial file and lets the next server replace it.
				if (urlConnection.getContentLength() >= 0 && total != urlConnection.getContentLength()) {
					throw new IOException("Downloaded " + total + " of " + urlConnection.getContentLength() + " byte(s)");
				}
				out.close();
				inp.close();
				if (urlConnection instanceof HttpURLConnection) {
					((HttpURLConnection) urlConnection).disconnect();
				}
				
				return lastModified;
			} catch(MalformedURLException e) {
				log.info("Fail to download " + source + "; from " + webserverUrls[i], e);
			} catch(FileNotFoundException e) {
				log.info("Fail to download " + source + "; from " + webserverUrls[i], e);
			} catch(IOException e) {
				log.info("Fail to download " + source + "; from " + webserverUrls[i], e);
			} finally {
				if (out != null) {
					out.close();
				}
				if (inp != null) {
					inp.close();
				}
			}
		}
		
		// This is reached only when every URL failed or the URL list is empty.
		throw new IOException("Failed to download file " + target.getAbsolutePath());
	}
}
