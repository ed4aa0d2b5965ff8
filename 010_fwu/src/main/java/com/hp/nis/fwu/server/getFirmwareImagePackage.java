/*
 * Downloads a firmware package archive if it is not already in the local directory, unpacks its
 * entries there, and reports the outcome in one of two modes picked by the constructor. In policy
 * mode the job count in downloadJobs is decremented and an FwuEvents event is posted: 96 after a
 * good extraction, 128 on a download or extraction failure, 256 on an early abort. In the other
 * mode the MtxEvent is signalled whatever the outcome, and the package name is removed from the
 * server component's download map. run is synchronized, and the result flags it reads are set
 * during the same call.
 */
package com.hp.nis.fwu.server;

import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.MtxEvent;
import com.hp.nis.fwu.common.ActiveJobCounts;
import com.hp.nis.fwu.common.data.SWUFTData;
import com.hp.nis.fwu.server.ft.UrlUploadFT;
import com.hp.nis.model.ActionExecutionDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class getFirmwareImagePackage implements Runnable {
	boolean setTrace = true;
	LocalEventServer svr;
	boolean isPolicy = false;

	/**
	 * Policy constructor: the job is tracked through downloadJobs and events, m_mtx stays null, and aed
	 * supplies the abort flag.
	 */
	public getFirmwareImagePackage(SWUFTData imgFTData, String m_versionFileName,
			ActiveJobCounts downloadJobs, ActionExecutionDescriptor aed) {

		svr = FirmwareUpdateServerComponent.getEventServer();

		FirmwareUpdateServerComponent.trace(7,
				"getFirmwareImagePackagePol::getFirmwareImagePackage");

		localDirectory = imgFTData.getLocalFileDir();
		packageFileName = imgFTData.getLocalFileName();
		p_file = new File(localDirectory + packageFileName);
		isOK = true;
		
		versionFileName = m_versionFileName;
		m_imgFTData = imgFTData;
		m_downloadJobs = downloadJobs;
		isPolicy = true;
		m_aed = aed;
	}
	
	/**
	 * Non-policy constructor: m_downloadJobs and m_aed stay null, so run must test isPolicy before
	 * using either of them.
	 */
	public getFirmwareImagePackage(SWUFTData imgFTData, String m_versionFileName, MtxEvent mtx) {

		svr = FirmwareUpdateServerComponent.getEventServer();

		FirmwareUpdateServerComponent.trace(7,
				"getFirmwareImagePackage::getFirmwareImagePackage");

		// The directory and file name are joined as plain strings, so the directory is expected to
		// end with a path separator.
		localDirectory = imgFTData.getLocalFileDir();
		packageFileName = imgFTData.getLocalFileName();
		p_file = new File(localDirectory + packageFileName);
		isOK = true;

		versionFileName = m_versionFileName;
		m_imgFTData = imgFTData;
		m_mtx = mtx;
	}

	@Override
	public synchronized void run() {

		// The && short-circuits, so m_aed is only read in policy mode, where the constructor has
		// set it.
		if (isPolicy && m_aed.getAbortNow()) {
			// If this property is set, we've been told to
			// 'abort now', so return immediately
			FirmwareUpdateServerComponent
					.trace(7,
							"getFirmwareImagePackage  :: executeAction() - AbortNow flag detected, returning immediately");
			// In policy mode each path through run decrements the job count exactly once; this
			// early return is one of those paths.
			m_downloadJobs.decrementCount();
			svr.postEvent(new SEvent("FwuEvents",
					256L, packageFileName));
			return;
		}

		File i_file = new File(localDirectory + packageFileName);

		FirmwareUpdateServerComponent.trace(7,
				"getFirmwareImagePackage::run localDirectory+versionFileName: "
						+ localDirectory + packageFileName);

		// Only the download step is skipped when the package already exists; the else branch still
		// extracts it again.
		if (!i_file.exists()) {

			FirmwareUpdateServerComponent
					.trace(7,
							"getFirmwareImagePackage::run packagefile doesn't exist, Downloading "
									+ localDirectory + packageFileName);

			FirmwareUpdateServerComponent
					.trace(7,
							"getFirmwareImagePackage::run imgFTData getRemoteFileDir:"
									+ m_imgFTData.getRemoteFileDir()
									+ " setRemoteFileName:"
									+ m_imgFTData.getRemoteFileName()
									+ " setRemoteUrl:"
									+ m_imgFTData.getRemoteUrl()
									+ " setLocalFileDir:"
									+ m_imgFTData.getLocalFileDir()
									+ " setLocalFileName:"
									+ m_imgFTData.getLocalFileName());

			UrlUploadFT imgFT = new UrlUploadFT(m_imgFTData);

			FirmwareUpdateServerComponent.trace(7,
					"FwuMonitor::initialize imgFT " + imgFT.toString());
			// isOK goes false only when upload throws IOException; any other failure stays inside
			// the extraction step.
			try {
				imgFT.upload();
			} catch (IOException ex) {
				FirmwareUpdateServerComponent.trace(7,
						"getFirmwareImagePackage::run ex " + ex);
				SEvent se = new SEvent(FirmwareUpdateServerComponent.CATEGORY,
						FirmwareUpdateServerComponent.ERROR_EVENT,
						"Unable to download software "
								+ m_imgFTData.getRemoteFileName()
								+ " from FTP server");
				svr.postEvent(se);

				isOK = false;
			}

			if (isOK) {
				FirmwareUpdateServerComponent
						.trace(7,
								"getFirmwareImagePackage::run imagefile doesn't exist");

				// extractImageFromPackage sets isExtractionOK, which the policy branch reads right
				// after to choose event 96 or 128.
				extractImageFromPackage(packageFileName,
						versionFileName, localDirectory);
				
				if (isPolicy) {
					FirmwareUpdateServerComponent.trace(7,
							"getFirmwareImagePackage: : Invoked via policy");
					m_downloadJobs.decrementCount();
					if (isExtractionOK) {
						svr.postEvent(new SEvent(
								"FwuEvents",
								96L, packageFileName));
					} else {
						svr.postEvent(new SEvent(
								"FwuEvents",
								128L, packageFileName));
						FirmwareUpdateServerComponent
								.trace(7,
										"Download Action:: Failed getFirmwareImagePackage localDirectory+versionFileName:"
												+ localDirectory
												+ versionFileName);
					}
				} else {
					// In this mode the mutex is signalled without checking isExtractionOK, so the
					// waiter learns only that the job ended.
					m_mtx.signalEvent();
				}
			} else {
				if (isPolicy) {
					m_downloadJobs.decrementCount();
					svr.postEvent(new SEvent(
							"FwuEvents",
							128L, packageFileName));
					FirmwareUpdateServerComponent
							.trace(7,
									"FwuMonitor:: Failed getFirmwareImagePackage localDirectory+packageFileName:"
											+ localDirectory
											+ packageFileName);
				} else {
					FirmwareUpdateServerComponent
							.trace(7,
									"getFirmwareImagePackage:: Singaling mutex for package in case of failure: "
											+ localDirectory
											+ packageFileName);
					m_mtx.signalEvent();
				}				
			}
		} 
		else {
			extractImageFromPackage(packageFileName,
					versionFileName, localDirectory);
			if (isPolicy) {
				FirmwareUpdateServerComponent
						.trace(7,
								"getFirmwareImagePackage  package File already Exists: : Invoked via policy");
				m_downloadJobs.decrementCount();
				if (isExtractionOK) {
					svr.postEvent(new SEvent(
							"FwuEvents",
							96L, packageFileName));
				} else {
					svr.postEvent(new SEvent(
							"FwuEvents",
							128L, packageFileName));
					FirmwareUpdateServerComponent
							.trace(7,
									"Download Action::getFirmwareImagePackage localDirectory+versionFileName:"
											+ localDirectory
											+ versionFileName);
				}
			} else {
				FirmwareUpdateServerComponent
						.trace(7,
								"getFirmwareImagePackage:: Singaling mutex for package : "
										+ packageFileName);
				m_mtx.signalEvent();
			}			
		}
		// Policy jobs are tracked through the job count and never reach the download map.
		if (!isPolicy) {
			// remove from download map
			FirmwareUpdateServerComponent.RemoveFromDownloadMap(packageFileName);
		}		
	}

	/**
	 * Overwrites the imageFileName and localDirectory fields with its arguments; run passes the
	 * same directory the constructor stored, so that field keeps its value.
	 */
	public void extractImageFromPackage(String m_packageFileName,
			String m_imageFileName, String m_localDirectory) {
		imageFileName = m_imageFileName;
		localDirectory = m_localDirectory;
		int n;
		// Copy chunk size for each entry; read may fill less than this, and the write uses the
		// count it returns.
		byte[] buffer = new byte[8092];

		FirmwareUpdateServerComponent.trace(7,
				"getFirmwareImagePackage::extractImageFromPackage packageFileName "
						+ packageFileName);

		try {
			File f = null, parent = null;
			ZipFile f_zip = new ZipFile(m_localDirectory + m_packageFileName);
			Enumeration entries = f_zip.entries();

			FirmwareUpdateServerComponent
					.trace(7,
							"getFirmwareImagePackage::extractImageFromPackage f_zip "
									+ f_zip.size());

			while (entries.hasMoreElements()) {
				ZipEntry z_entry = (ZipEntry) entries.nextElement();
				String fileInsideZipName = z_entry.getName();
				// Runs before any file is written, so an entry that resolves outside the directory
				// throws IOException to the catch below, which stops the whole extraction, posts
				// an error and deletes the package.
				checkEntryInsideDirectory(m_localDirectory, fileInsideZipName);
				f = new File(fileInsideZipName);

				FirmwareUpdateServerComponent
						.trace(7,
								"getFirmwareImagePackage::extractImageFromPackage fileName "
										+ f.getName());

				parent = f.getParentFile();

				// Entries with a path such as "img/a.bin" need "img" created under the local
				// directory before the output stream can be opened.
				if (parent != null) {
					FirmwareUpdateServerComponent
							.trace(7,
									"getFirmwareImagePackage::extractImageFromPackage Parent Direc "
											+ parent.getName());

					File fdir = new File(m_localDirectory,
							parent.getPath());
					if (!fdir.exists()) {
						fdir.mkdirs();
					}
				}
				FirmwareUpdateServerComponent
						.trace(7,
								"getFirmwareImagePackage::extractImageFromPackage Extracting fileInsideZipName "
										+ fileInsideZipName);
				FileOutputStream os = new FileOutputStream(localDirectory
						+ fileInsideZipName);
				InputStream is = f_zip.getInputStream(z_entry);
				n = 0;
				// read returns -1 at end of stream, which ends the loop.
				while ((n = is.read(buffer)) > 0) {
					os.write(buffer, 0, n);
				}
				is.close();
				os.close();

				File deleteFile = new File(localDirectory + fileInsideZipName);
				deleteFile.delete();

			}
			f_zip.close();
			if (parent != null) {

				File fdir = new File(m_localDirectory, parent.getPath());

				FirmwareUpdateServerComponent.trace(7,
						"getFirmwareImagePackage:: Removed Directory "
								+ parent.getName());
				if (fdir.exists())
					fdir.delete();
			}
			// Reached only when every entry has passed the directory check and been copied without
			// an exception.
			isExtractionOK = true;
		} catch (Exception ex) {
			FirmwareUpdateServerComponent
					.trace(7,
							"getFirmwareImagePackage::extractImageFromPackage ex "
									+ ex);

			SEvent se = new SEvent(FirmwareUpdateServerComponent.CATEGORY,
					FirmwareUpdateServerComponent.ERROR_EVENT,
					"Unable to extract software image " + m_imageFileName
							+ " from " + m_packageFileName + " package");
			svr.postEvent(se);

			isExtractionOK = false;
			
			// Delete the corrupted zip file
			try {
				File zipFile = new File(m_localDirectory + m_packageFileName);
				zipFile.delete();
			} catch (Exception e) {
				FirmwareUpdateServerComponent.trace(7, "getFirmwareImagePackage:: Error in removing corrupted zip file " + e);
				FirmwareUpdateServerComponent.trace(7, "getFirmwareImagePackage:: Need to remove corrupted zip file manaully ");
			}
		}

	}

	/**
	 * Throws IOException when directory + entryName resolves outside directory. Appending "x" and
	 * taking the canonical parent yields the directory itself with links and ".." resolved; the
	 * trailing separator stops a sibling prefix from matching. Example: with "/data/fw/",
	 * "/data/fw/x" gives base "/data/fw/" and the entry "../etc/p" resolves to "/data/etc/p",
	 * which does not start with that base, so the check throws.
	 */
	private static void checkEntryInsideDirectory(String directory,
			String entryName) throws IOException {
		File base = new File(directory + "x").getCanonicalFile()
				.getParentFile();
		String target = new File(directory + entryName).getCanonicalPath();
		String basePath = base.getPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		if (!target.startsWith(basePath)) {
			throw new IOException("Zip entry " + entryName
					+ " is outside of directory " + directory);
		}
	}

	String packageFileName;
	String imageFileName;
	String localDirectory;
	File p_file;
	String versionFileName;
	SWUFTData m_imgFTData;
	/**
	 * Starts true in both constructors and is cleared only by a failed upload in run.
	 */
	boolean isOK;
	/**
	 * Written only by extractImageFromPackage; run reads it in policy mode to choose between
	 * events 96 and 128.
	 */
	boolean isExtractionOK;
	ActiveJobCounts m_downloadJobs;
	long m_AgentAddress;
	/**
	 * Set only by the non-policy constructor and signalled once on every non-policy path through
	 * run.
	 */
	MtxEvent m_mtx;
	ActionExecutionDescriptor m_aed;

}
