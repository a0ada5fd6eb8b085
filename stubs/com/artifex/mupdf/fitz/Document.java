// Stand-in for the MuPDF fitz library class com.artifex.mupdf.fitz.Document, in the customised
// form the app uses (static fileNamepath/isEnglish/bookId/userId, loadPage with those values).
// It hands on to Apache PDFBox: the PDF is opened with org.apache.pdfbox.Loader, pages, outline
// and metadata come from the PDDocument. All PDFBox calls on one document hold its lock, since
// PDFBox documents are not thread-safe and the viewer reads pages from several threads.
package com.artifex.mupdf.fitz;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.RandomAccessReadMemoryMappedFile;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Document {
	/** Folder of the last opened file, ending in '/': pages written out as HTML and their fonts go here. */
	public static String fileNamepath;
	/** Language flag, book and user of the open book, handed back to loadPage by the viewer. */
	public static boolean isEnglish;
	public static String bookId;
	public static String userId;

	final Object lock = new Object();
	private final File file;
	private final byte[] buffer;
	PDDocument pdf;
	private PDFRenderer renderer;
	private boolean locked;

	private Document(File file, byte[] buffer) {
		this.file = file;
		this.buffer = buffer;
	}

	/**
	 * Opens a PDF file. An encrypted file opens with the given password, or else with the empty
	 * one; when neither works the document stays locked until authenticatePassword succeeds.
	 */
	public static Document openDocument(String filename, String password) {
		File f = new File(filename);
		if (!f.isFile())
			throw new RuntimeException("cannot open document: " + filename);
		Document doc = new Document(f, null);
		doc.open(password);
		String parent = f.getAbsoluteFile().getParent();
		fileNamepath = parent == null ? "" : parent + "/";
		return doc;
	}

	/** Opens a PDF held in memory; magic names the type ("pdf" or a file name ending in it). */
	public static Document openDocument(byte[] buffer, String magic) {
		if (buffer == null)
			throw new RuntimeException("cannot open document: no data");
		Document doc = new Document(null, buffer);
		doc.open(null);
		return doc;
	}

	/**
	 * A file is read through a memory map: a page render that a page turn cancels interrupts its
	 * thread, which would close a file channel under the document for good.
	 */
	private PDDocument load(String password) throws IOException {
		String pw = password == null ? "" : password;
		if (file == null)
			return Loader.loadPDF(buffer, pw);
		RandomAccessReadMemoryMappedFile mapped = new RandomAccessReadMemoryMappedFile(file);
		try {
			return Loader.loadPDF(mapped, pw);
		} catch (IOException e) {
			mapped.close();
			throw e;
		}
	}

	private void open(String password) {
		try {
			try {
				pdf = load("");
			} catch (InvalidPasswordException e) {
				if (password != null && !password.isEmpty()) {
					try {
						pdf = load(password);
					} catch (InvalidPasswordException e2) {
						pdf = null;
					}
				}
			}
		} catch (IOException e) {
			throw new RuntimeException("cannot open document: " + e.getMessage(), e);
		}
		locked = pdf == null;
		if (pdf != null)
			renderer = new PDFRenderer(pdf);
	}

	public boolean needsPassword() {
		return locked;
	}

	public boolean authenticatePassword(String password) {
		synchronized (lock) {
			if (!locked)
				return true;
			try {
				pdf = load(password);
			} catch (InvalidPasswordException e) {
				return false;
			} catch (IOException e) {
				return false;
			}
			renderer = new PDFRenderer(pdf);
			locked = false;
			return true;
		}
	}

	PDFRenderer renderer() {
		return renderer;
	}

	PDDocument pdf() {
		if (pdf == null)
			throw new RuntimeException(locked ? "document needs a password" : "document closed");
		return pdf;
	}

	public int countPages() {
		synchronized (lock) {
			if (pdf != null)
				return pdf.getNumberOfPages();
			if (locked)
				return countPagesOfLockedFile();
			return 0;
		}
	}

	/**
	 * The page tree of an encrypted PDF is not encrypted itself: its page count is read from the
	 * /Count of the root /Pages dictionary (the largest /Count in the file).
	 */
	private int countPagesOfLockedFile() {
		try {
			byte[] data = file != null ? Files.readAllBytes(file.toPath()) : buffer;
			String s = new String(data, StandardCharsets.ISO_8859_1);
			Pattern p = Pattern.compile("/Type\\s*/Pages\\b[^>]*?/Count\\s+(\\d+)|/Count\\s+(\\d+)[^>]*?/Type\\s*/Pages\\b");
			Matcher m = p.matcher(s);
			int max = 0;
			while (m.find()) {
				String g = m.group(1) != null ? m.group(1) : m.group(2);
				max = Math.max(max, Integer.parseInt(g));
			}
			return max;
		} catch (IOException e) {
			return 0;
		}
	}

	public Page loadPage(int number) {
		synchronized (lock) {
			PDDocument d = pdf();
			if (number < 0 || number >= d.getNumberOfPages())
				throw new RuntimeException("invalid page number: " + number);
			return new PDFPage(this, number);
		}
	}

	/** loadPage as the app calls it, with the book's folder, language, book and user. */
	public Page loadPage(int number, String fileNamepath, boolean isEnglish, String bookId, String userId) {
		if (fileNamepath != null)
			Document.fileNamepath = fileNamepath;
		Document.isEnglish = isEnglish;
		Document.bookId = bookId;
		Document.userId = userId;
		return loadPage(number);
	}

	/** The document outline, or null when the document has none. */
	public Outline[] loadOutline() {
		synchronized (lock) {
			PDDocumentOutline outline = pdf().getDocumentCatalog().getDocumentOutline();
			if (outline == null || outline.getFirstChild() == null)
				return null;
			return outlineChildren(outline);
		}
	}

	private Outline[] outlineChildren(PDOutlineNode node) {
		List<Outline> list = new ArrayList<>();
		for (PDOutlineItem item : node.children()) {
			int page = -1;
			String uri = null;
			try {
				PDPage target = item.findDestinationPage(pdf);
				if (target != null)
					page = pdf.getPages().indexOf(target);
			} catch (IOException e) {
				page = -1;
			}
			PDAction action = item.getAction();
			if (action instanceof PDActionURI)
				uri = ((PDActionURI) action).getURI();
			Outline[] down = item.hasChildren() ? outlineChildren(item) : null;
			list.add(new Outline(item.getTitle(), page, uri, down));
		}
		return list.toArray(new Outline[0]);
	}

	/**
	 * Metadata by MuPDF key: "format", "encryption", or "info:" followed by an Info dictionary
	 * key (Title, Author, Subject, Keywords, Creator, Producer, CreationDate, ModDate, ...).
	 * Null when the document has no such entry.
	 */
	public String getMetaData(String key) {
		synchronized (lock) {
			if (pdf == null)
				return null;
			if ("format".equals(key))
				return "PDF " + pdf.getVersion();
			if ("encryption".equals(key))
				return pdf.isEncrypted() ? "Standard" : "None";
			if (key != null && key.startsWith("info:")) {
				PDDocumentInformation info = pdf.getDocumentInformation();
				String name = key.substring(5);
				switch (name) {
					case "Title": return info.getTitle();
					case "Author": return info.getAuthor();
					case "Subject": return info.getSubject();
					case "Keywords": return info.getKeywords();
					case "Creator": return info.getCreator();
					case "Producer": return info.getProducer();
					case "CreationDate": return date(info.getCreationDate());
					case "ModDate": return date(info.getModificationDate());
					default: return info.getCustomMetadataValue(name);
				}
			}
			return null;
		}
	}

	private static String date(Calendar c) {
		if (c == null)
			return null;
		return String.format("D:%04d%02d%02d%02d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
	}

	public void destroy() {
		synchronized (lock) {
			if (pdf != null) {
				try {
					pdf.close();
				} catch (IOException e) {
					// already closed
				}
			}
			pdf = null;
			renderer = null;
		}
	}
}
