/*
 * Fetches versioned library files for one api from a messaging channel into targetDir and returns
 * file URLs for them. download() optionally sets the SSL system properties and takes userId from
 * the keystore certificate, tries the realm URLs in turn until one opens a session and channel,
 * then tryDownload publishes a GET_API request and waits on responseLock for the server's listing.
 * When that listing has autoupdate not equal to "false", each file whose hash differs from the
 * local <apiName>.properties is requested, MD5-checked and written, and then the local properties
 * are replaced. Replies are matched to requests by a U key built from userId and
 * downloadTimestamp, and listener callbacks hand data to the waiting caller through fields guarded
 * by responseLock.
 */
package com.db.tradingplus.client.services.bootstrapper;

import com.zalvavio.nirvana.client.nChannel;
import com.zalvavio.nirvana.client.nChannelAttributes;
import com.zalvavio.nirvana.client.nConsumeEvent;
import com.zalvavio.nirvana.client.nEventListener;
import com.zalvavio.nirvana.client.nEventProperties;
import com.zalvavio.nirvana.client.nIllegalArgumentException;
import com.zalvavio.nirvana.client.nSession;
import com.zalvavio.nirvana.client.nSessionAttributes;
import com.zalvavio.nirvana.client.nSessionFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class NirvanaJarsDownloader {
	private static final Logger log = Logger.getLogger(NirvanaJarsDownloader.class);
	private File targetDir;
	private String channelName;
	/**
	 * Monitor for the hand-off between listener callbacks and the waiting caller, used for
	 * remoteVersionFile, partDownloaded and both waits.
	 */
	private final Object responseLock = new Object();
	/**
	 * Reply payload for the file-list request: null means no reply yet, and an empty array means
	 * there is nothing to update.
	 */
	private byte[] remoteVersionFile = null;
	private String userId;
	/**
	 * Set at the start of each download(); joined with userId as the U value, so the subscriber
	 * selectors only receive replies to this run's requests.
	 */
	private long downloadTimestamp;
	private nSession session;
	private nChannel channel;
	private String realmUrlList[];
	private String keystoreAlias;
	private String keystorePath;
	private String keystorePassword;
	private String truststorePath;
	private String truststorePassword;
	private String distribVersion;
	private boolean filesUpdated = false;
	/**
	 * Set by the chunk listener and cleared by the waiter, so that a wake-up caused by a chunk can
	 * be told apart from a wait that timed out.
	 */
	private boolean partDownloaded = false;
	/**
	 * Milliseconds passed to Object.wait; a value of 0 waits with no limit.
	 */
	private long getFileListCommandTimeout;
	private long getFileCommandTimeout;
	private String apiName;

	
	
	public void setDistribVersion(String distribVersion) {
		this.distribVersion = distribVersion;
	}



	public NirvanaJarsDownloader(File targetDir,
								 long getFileListCommandTimeout,
								 long getFileCommandTimeout,
								 String apiName) {

		this.targetDir = targetDir;
		this.getFileListCommandTimeout = getFileListCommandTimeout;
		this.getFileCommandTimeout = getFileCommandTimeout;
		this.apiName = apiName;
	}

	

	public void setChannel(String channel) {
		this.channelName = channel;
	}

	public void setRealmUrls(String urls) {
		// Entries are tried in this order by download() and are not trimmed; this must be called
		// before download(), which iterates the array.
		realmUrlList = urls.split(",");
	}
	
	public void setKeystoreAlias(String keystoreAlias) {
		this.keystoreAlias = keystoreAlias;
	}
	
	public void setKeystorePath(String keystorePath) {
		this.keystorePath = keystorePath;
	}
	
	public void setKeystorePassword(String keystorePassword) {
		this.keystorePassword = keystorePassword;
	}
	
	public void setTruststorePath(String truststorePath) {
		this.truststorePath = truststorePath;
	}
	
	public void setTruststorePassword(String truststorePassword) {
		this.truststorePassword = truststorePassword;
	}
	

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	
	
	public boolean isFilesUpdated() {
		return filesUpdated;
	}
	
	
	
	/**
	 * Returns a list of URL, currently available on this host.
	 */
	public URL[] getCurrentlyAvailableResources() {
		try {
			// Reads only the local properties file and contacts no realm; a missing file gives
			// empty Properties, and since splitting "" yields one empty name, that gives a single
			// URL for targetDir itself.
			return constructUrlsFromProperties(loadCurrentProperties());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	
	
	public URL[] download() {
		downloadTimestamp = System.currentTimeMillis();
		
		// SSL setup happens only when a keystore path is set; the javax.net.ssl properties are
		// JVM-wide, so they apply to every later SSL connection in the process.
		if (keystorePath != null) {
			if (!new File(keystorePath).exists()) {
				throw new RuntimeException("Unable to find keystore file: " + keystorePath);
			}
			
			//SSL connection
			System.setProperty("javax.net.ssl.trustStore", truststorePath);  
			System.setProperty("javax.net.ssl.trustStorePassword", truststorePassword);
			System.setProperty("javax.net.ssl.keyStore", keystorePath);
			System.setProperty("javax.net.ssl.keyStorePassword", keystorePassword);
			// A supplied userId is kept only when the alias is "test" in any case; otherwise the
			// upper-cased certificate CN replaces it.
			if (userId == null || userId.equals("") || !"test".equalsIgnoreCase(keystoreAlias)) {
				userId = getCNFromCert(keystorePath, keystorePassword, keystoreAlias).toUpperCase();	
			}
		}

		// The first realm that connects wins; failures are logged inside connectRealm and the next
		// URL is tried.
		for (int i=0;i<realmUrlList.length;i++) {
			String realmUrl = realmUrlList[i];
			if (connectRealm(realmUrl)) {
				log.info("Connected to realm: "+realmUrl);
				break;
			}
		}

		// A failed attempt can still leave a session in the field, so it is closed before
		// throwing.
		if (session == null || channel == null) {
			closeSession();
			throw new RuntimeException("Unable to connect to any realm");
		}
		
		Properties currentProperties = loadCurrentProperties();
		// The finally closes the session whether tryDownload returns or throws.
		try {
			return tryDownload(currentProperties);	
		} finally {
			closeSession();
		}
	}

	
	
	/**
	 * Uses the certificate under the given alias, or under the first alias the keystore enumerates
	 * when the alias is null, and returns its subject CN, which is null if the subject has none.
	 */
	private String getCNFromCert(String keystore, String keystorePassword, String keystoreAlias) {
		try {
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			ks.load (new FileInputStream(keystore), keystorePassword.toCharArray ());
			Certificate cert = null;
			if (keystoreAlias == null) {
				Enumeration<String> aliases = ks.aliases();
				cert = ks.getCertificate(aliases.nextElement());
			}
			else	{
				cert = ks.getCertificate(keystoreAlias);
			}
			if (cert == null) {
				throw new RuntimeException("No certificate with alias " + keystoreAlias);
			}
			Map props = getCertProperties(cert);
			return (String)props.get("CN");
		} catch (GeneralSecurityException e) {
			throw new RuntimeException("Cannot access certificate", e);
		} catch (IOException e) {
			throw new RuntimeException("Cannot access keystore", e);
		}
	}



	/**
	 * Splits the subject DN on commas and each part on '=', keyed by the trimmed name; for example
	 * "CN=ABC, O=Org" maps CN to ABC and O to Org. A part with no '=' maps to "Unknown", and a
	 * repeated name keeps its last value.
	 */
	public Map getCertProperties(Certificate cert) {
		Map result = new HashMap();
		if (cert instanceof X509Certificate) {
			X509Certificate c = (X509Certificate) cert;
			String s = c.getSubjectDN().getName();
			String props[] = s.split(",");
			for (int i = 0; i < props.length; i++) {
				String nameValue[] = props[i].split("=");
				String value = nameValue.length > 1 ? nameValue[1] : "Unknown";
				result.put(nameValue[0].trim(), value);
			}
		} else {
			throw new RuntimeException("Certificate must be X509, is "+cert.getType());
		}
		return result;
	}
	
	

	/**
	 * Close errors are ignored and the field is cleared, so a second call does nothing.
	 */
	private void closeSession() {
		if (session != null) {
			try {
				nSessionFactory.close(session);
			} catch (nIllegalArgumentException e) {
				//ignore
			}
			session = null;
		}
	}
	
	


	/**
	 * Any IOException gives empty Properties; callers then see no local hashes, so every listed
	 * file with a hash is fetched, and the version falls back to distribVersion.
	 */
	private Properties loadCurrentProperties() {
		try {
			FileInputStream fis = new FileInputStream(getVersionPropertiesFileName());
			BufferedInputStream bis = new BufferedInputStream(fis);
			Properties p = new Properties();
			p.load(bis);
			bis.close();
			return p;
		} catch (IOException e) {
			return new Properties();
		}
	}

	
	
	
	private String getVersionPropertiesFileName() {
		// With targetDir /opt/lib and apiName TP on Unix, this gives /opt/lib/TP.properties.
		return targetDir.getAbsolutePath() + File.separator + apiName + ".properties";
	}
	
	
	
	/**
	 * Opens a session to one realm as userId and finds the channel by name; any exception counts
	 * as failure and returns false.
	 */
	private boolean connectRealm(String realm) {
		try {
			nSessionAttributes nsa = new nSessionAttributes(realm);
			session = nSessionFactory.create(nsa,userId);
			session.init();
			nChannelAttributes channelAttributes = new nChannelAttributes();
			channelAttributes.setName(channelName);
			channel = session.findChannel(channelAttributes);
			return true;
		} catch (Exception e) {
			log.info("Exception occured while connecting to realm :", e);
			return false;
		}
	}

	
	
	private URL[] tryDownload(Properties currentProperties) {
		// Cleared before subscribing so that a payload from an earlier call is not taken as this
		// call's reply.
		remoteVersionFile = null;
		try {
			nEventListener responseSubscriber = new nEventListener() {
				public void go(nConsumeEvent event) {
					// Called by the channel for each matching event; it copies the payload and
					// wakes the caller blocked on responseLock.
					synchronized (responseLock) {							// Hook into the Nirvana event listener...
						// Pull out the remote version file contents...
						remoteVersionFile = new byte[event.getEventData().length];
						System.arraycopy(event.getEventData(), 0, remoteVersionFile, 0, remoteVersionFile.length);
						
						// Notify anybody waiting for the contents of the remote version file...
						responseLock.notify();
					}
				}
			};			
			
			// The subscriber is added before publishing so that a fast reply cannot arrive while
			// nothing is listening; the selector accepts only UPDATE_LIST replies for this api and
			// this run's U value.
			channel.addSubscriber(responseSubscriber, "T='UPDATE_LIST' AND A='"+apiName+"' AND U='" + userId + "_" + downloadTimestamp + "'"); //add the subscriber to the channel with the correct filter arguments for message coming from the server
			nEventProperties properties = new nEventProperties();//create a new event properties variable to hold all of the properties for the event
			properties.put("U", userId + "_" + downloadTimestamp);
			properties.put("T",  "GET_API");
			properties.put("A",  apiName);
			
			// The version in the local file takes priority; distribVersion is used only when the
			// local file has none.
			String version = currentProperties.getProperty("version", distribVersion);
			log.info("Local API version: " + version);
			properties.put("V",  version);
			
			// Send request to get a list of the files in the current update (that are required up date)...
			nConsumeEvent getUpdateListEvent = new nConsumeEvent(properties,new byte[0]);// Create an event with empty contents...
			channel.publish(getUpdateListEvent);
					
			// Wait for a response (with a timeout)...
			synchronized (responseLock) {
				// The null check inside the lock covers a reply that arrived before the wait;
				// without it that notify would be missed and the wait would run to the full
				// timeout.
				if (remoteVersionFile == null)
					responseLock.wait(getFileListCommandTimeout);
			}
	
			// Did we receive something...
			if (remoteVersionFile == null)
				throw new RuntimeException("Timeout loading list of changes");
			channel.removeSubscriber(responseSubscriber);
			
			// Is the contents of the remote version file empty, if so no need to download anything...
			if (remoteVersionFile.length == 0)
				return constructUrlsFromProperties(currentProperties);
			
			//read version file to properties
			Properties newProperties = new Properties ();
			// An empty payload has already returned the local listing; here the reply is parsed as
			// properties text whose files, filehash.*, filesize.*, version and autoupdate keys are
			// read below.
			ByteArrayInputStream bis = new ByteArrayInputStream (remoteVersionFile);
			newProperties.load (bis);
			bis.close ();

			//check if downloading files enabled
			if (newProperties.getProperty("autoupdate", "false").equals("false")) {
				//nothing to download -> return current properties
				return constructUrlsFromProperties (currentProperties);
			}
			// mkdir creates only the last directory level; saveFile creates any subdirectories
			// later.
			if (!targetDir.exists()) targetDir.mkdir();
			
			log.info("Server API version: " + newProperties.getProperty("version") + ". Downloading files...");
			long startTime = System.currentTimeMillis();
			downloadFiles(newProperties, currentProperties);
			log.info("Downloading completed in " + (System.currentTimeMillis()-startTime)/1000 + " secs.");
			// The local properties are rewritten only after every changed file has downloaded and
			// passed its hash check, so a failure part way through keeps the old hashes and the
			// next run fetches those files again.
			FileOutputStream fos = new FileOutputStream(getVersionPropertiesFileName());
			newProperties.store(fos, "");
			fos.close();
			filesUpdated = true;
			return constructUrlsFromProperties(newProperties);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	


	
	/**
	 * A file is fetched when its name is non-empty and its server hash differs from the local one;
	 * for example, with files=a.jar,b.jar and only b.jar's hash changed, only b.jar is fetched.
	 * filesize.<name> must parse as an int.
	 */
	private void downloadFiles(Properties properties, Properties currentProperties) throws Exception {
		String[] fileNames = properties.getProperty("files", "").split(",");
		for (int i=0; i<fileNames.length; i++) {
			String fileName = fileNames[i];
			String newHash = properties.getProperty("filehash."+fileName);
			if (fileName.length() > 0 && !currentProperties.getProperty("filehash."+fileName, "").equals(newHash))
				downloadFile(fileName, Integer.parseInt(properties.getProperty("filesize."+fileName)), newHash);
		}
	}





	private void downloadFile(String fileName, int size, String filehash) throws Exception {
		// Allocates a buffer of the announced size, subscribes for FILE chunks, sends one GET_FILE
		// request and waits until the chunks fill the buffer.
		final DownloadableFile downloadableFile = new DownloadableFile(size);

		nEventListener responseSubscriber = new nEventListener() {
			public void go(nConsumeEvent event) {
				synchronized (responseLock) {
					// Add received chunk to the buffer
					downloadableFile.addData(event.getEventData());
					partDownloaded = true;
					responseLock.notify();
				}
			}
		};			
		
		// The selector matches type and run key but not the file name; files are requested one at
		// a time, each with its own subscriber.
		channel.addSubscriber(responseSubscriber, "T='FILE' AND U='" + userId + "_" + downloadTimestamp + "'"); //add the subscriber to the channel with the correct filter arguments for message coming from the server
		
		nEventProperties properties = new nEventProperties();//create a new event properties variable to hold all of the properties for the event
		properties.put("U", userId + "_" + downloadTimestamp);
		properties.put("T",  "GET_FILE");
		properties.put("F",  fileName);
		properties.put("A",  apiName);
		
		channel.publish(new nConsumeEvent(properties,new byte[0]));		
		
		// Wait for all parts of the file to notify to this waiting thread (with a timeout)...
		synchronized (responseLock) {
			// The timeout applies to each chunk, not to the whole file: when a chunk arrived the
			// flag is reset and the wait repeats, and when a wait ends with no new chunk the loop
			// stops. For example, a 5000 ms timeout with chunks every 3 s lets a file of any size
			// finish.
			while (!downloadableFile.isDownloaded()) {
				responseLock.wait(getFileCommandTimeout);
				if (partDownloaded) {
                    partDownloaded = false;
                } else {
                    break;
                }
            }
		}

		// Did we receive the whole file...
		if (!downloadableFile.isDownloaded()) {
            throw new RuntimeException("Unable to download file: " + fileName + ": timeout");
        }
		channel.removeSubscriber(responseSubscriber);


		// The MD5 of the buffer as lowercase hex must equal filehash.<name>; otherwise the
		// exception is thrown before anything is written for this file.
		MessageDigest m = MessageDigest.getInstance("MD5");
		byte[] digest = m.digest(downloadableFile.getBuffer());
		String downloadedFileHash = convertHashToHexString(digest);
		if (!filehash.equals(downloadedFileHash)) {
			throw new RuntimeException("Hashcode of the downloaded file (" + downloadedFileHash + ")" + 
									   " differs from the hashcode received from server (" + filehash + ")");
		}
		saveFile(fileName, downloadableFile);
	}


	
	
	private void saveFile(String fileName, DownloadableFile downloadableFile) throws IOException {
		// The path check runs first; the part before the last '/' is then created under targetDir,
		// and the whole buffer overwrites any existing file.
		checkInsideTargetDir(fileName);
		String dirName = ".";
		if (fileName.indexOf("/") != -1) {
			dirName = fileName.substring(0, fileName.lastIndexOf("/"));
		}
		File file = new File(targetDir.getAbsolutePath() + File.separator + dirName);
		if (!file.exists()) file.mkdirs();
		FileOutputStream fos = new FileOutputStream(targetDir.getAbsolutePath() + File.separator + fileName);
		fos.write(downloadableFile.getBuffer());
		fos.close();
	}



	private void checkInsideTargetDir(String fileName) throws IOException {
		// Canonical paths resolve ".." and links; the trailing separator on the prefix stops a
		// sibling such as lib2 from passing as inside lib, and "../x.jar" resolves outside and is
		// rejected.
		String basePath = targetDir.getCanonicalPath();
		String filePath = new File(targetDir.getAbsolutePath() + File.separator + fileName).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!filePath.startsWith(prefix)) {
			throw new IOException("File is outside of target directory: " + fileName);
		}
	}



	private URL[] constructUrlsFromProperties(Properties versionProperties) throws MalformedURLException {
		// Gives one file URL per listed name under targetDir, in listing order, without checking
		// that the files exist.
		String[] fileNames = versionProperties.getProperty("files", "").split(",");
		URL[] results = new URL[fileNames.length];
		for (int i=0; i<fileNames.length; i++) {
			String fileName = fileNames[i];
			File file = new File(targetDir.getAbsolutePath() + File.separator + fileName);
			results[i] = file.toURI().toURL();
		}
		return results;
	}

	
	
	private String convertHashToHexString(byte[] hashCode) {
		StringBuffer sb = new StringBuffer();
		for (byte b : hashCode) {			
			// Produces two hex digits per byte: bytes 0 to 15 get a leading zero, so 0x0a gives
			// "0a", and negative bytes are masked first, so -1 gives "ff".
			sb.append((b<0x10 && b>=0x0)?"0":"").append(Integer.toHexString(0xFF & b));
		}
		return sb.toString();
	}







	

	//Represents a file in the process of downloading.
	private class DownloadableFile {
		/**
		 * Sized from the server's filesize value; chunks are copied in arrival order starting at
		 * pos.
		 */
		private byte[] buffer;
		private int pos = 0;

		DownloadableFile (int length) {
			buffer = new byte[length];
		}

		//@return true if the file is downloaded in all chunks.
		synchronized boolean addData (byte[] data) {
			// A chunk that runs past the end of the buffer makes arraycopy throw
			// IndexOutOfBoundsException inside the listener callback.
			System.arraycopy (data, 0, buffer, pos, data.length);
			pos += data.length;
			return pos == buffer.length;
		}

		synchronized boolean isDownloaded () {
			return pos == buffer.length;
		}

		public synchronized byte[] getBuffer() {
			// Returns the internal array itself, which is hashed and then written by the caller.
			return buffer;
		}
	}
}
