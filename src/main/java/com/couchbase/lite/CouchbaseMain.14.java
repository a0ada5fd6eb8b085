package com.couchbase.lite;
import app.calronia.manahij.Inbox.ExportBook;
import app.calronia.manahij.Inbox.ExportDocs;
import app.calronia.manahij.Inbox.InBoxDoc;
import app.calronia.manahij.Inbox.InBoxModel;
import app.calronia.manahij.Inbox.InboxList;
import app.calronia.manahij.Inbox.PagesList;
import app.calronia.manahij.Inbox.PublicExportDocModel;
import app.calronia.manahij.Inbox.ShareDocProp;
import app.calronia.manahij.Utils;
import app.calronia.manahij.enums.ExportType;
import app.calronia.manahij.store.models.DocumentBook;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import page.CreationsType;
import page.ShelfTypes;

public class CouchbaseMain {
	private static Database mDatabase;
	/***
	 * This method is responsible for parsing inbox document list from couch db(For counting)
	 */
	public ExportDocs getInboxCount() {
		ExportDocs exportDocs = new ExportDocs();
		if (mDatabase == null) {
			// With no open database the caller gets an empty ExportDocs, with unread count unset
			// and no docs, rather than null.
			return exportDocs;
		}
		try {
			String docTag = generateStaticDocId("inboxBids");
			Map<String, Object> data = new HashMap<String,Object>();
			ArrayList<String> keyList = new ArrayList<String>();
			Gson gson = new Gson();
			Document document = mDatabase.getDocument(docTag);
            if (document != null && document.toMutable() != null) {
                data = document.toMutable().toMap();
				keyList = new ArrayList<String>(data.keySet());
				if(data.containsKey("UnreadCount")){
					// A stored number may come back as Integer or Long, so both are accepted. A
					// Long is narrowed with intValue, so values outside int range wrap. Any other
					// type, such as a Double, leaves the unread count unset.
					if (data.get("UnreadCount") instanceof Integer) {
						exportDocs.setUnreadCount((Integer)data.get("UnreadCount"));
					} else if (data.get("UnreadCount") instanceof Long) {
						exportDocs.setUnreadCount(((Long)data.get("UnreadCount")).intValue());
					}
				}
			}else{
				document = new MutableDocument(docTag);
			}

            for (String key : keyList) {
				// "owner" and "type" are fields of the document itself, not book entries. Every
				// other key is a book id whose value holds that book's bids.
				if (!key.equals("owner") && !key.equals("type")) {
					List<String> outBoxBooks = new ArrayList<>();
					InBoxModel inBoxBook = getObject(data.get(key));
					if (inBoxBook != null && inBoxBook.getBids() != null) {
						HashMap<String, ShareDocProp> bids = inBoxBook.getBids();
						List<String> perBookOutBox = new ArrayList<>();
						if (bids != null) {
							for (Map.Entry<String,ShareDocProp> entry : bids.entrySet()) {
								// Bid ids are appended per book without de-duplication, so a bid
								// listed under two books is counted twice.
								exportDocs.getInboxDocs().add(entry.getKey());
							}
						}
					}

				}

            }

        } catch (ClassCastException e) {
            e.printStackTrace();

        } catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return exportDocs;
	}

	/***
	 * This method is responsible for parsing inbox document list from couch db(For counting)
	 */
	public ArrayList<String> getInboxCount(Map<String, Object> data) {
		ArrayList<String> keyList = new ArrayList<String>();
		ArrayList<String> inboxDocs = new ArrayList<>();
		Map<String, String> existingReceipents = new HashMap<String,String>();
		try {	
				keyList = new ArrayList<String>(data.keySet());

			for (String key : keyList) {
				// Same key filter as the database-backed overload. "UnreadCount" is not excluded,
				// but getObject returns null for numeric values, so it adds nothing.
				if (!key.equals("owner") && !key.equals("type")) {
					InBoxModel inBoxBook = getObject(	data.get(key));
					if (inBoxBook != null) {
						HashMap<String, ShareDocProp> bids = inBoxBook.getBids();
						if (bids != null) {
							for (Map.Entry<String,ShareDocProp> entry : bids.entrySet()) {
								inboxDocs.add(entry.getKey());
							}
						}
					}
				}

			}
		} catch (ClassCastException e) {
			e.printStackTrace();

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inboxDocs;
	}   
    
    
    
	public InBoxModel getObject(Object data){
		Gson gson = new Gson();
		InBoxModel document = null;
		try {
			// An entry may be stored as a JSON string or as a nested map. Both are turned into
			// InBoxModel through Gson. Plain numbers, such as the unread counter kept in the same
			// document, yield null.
			if (data instanceof String) {
				document = gson.fromJson(data.toString(),InBoxModel.class);
			} else if(data instanceof Long){
				return  null;
			} else if(data instanceof Integer){
				return  null;
			} else {
				JsonElement jsonElement = gson.toJsonTree(data);
				document = gson.fromJson(jsonElement,InBoxModel.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
			android.util.Log.e("notificationExatExport",e.getMessage());
		}
		
		return document;
	}		

	public PublicExportDocModel getPublicInboxExportDoc(List<PublicExportDocModel> pubExpList,String docId){
		// Linear scan that returns the first model whose "exportId" equals docId. Each model's
		// data must hold "exportId": a missing one makes the equals call throw
		// NullPointerException. Returns null when nothing matches.
		for(PublicExportDocModel publicExportDocModel : pubExpList){
			Map<String, Object> data = publicExportDocModel.getData();
			Object expId = data.get("exportId");
			if(expId.equals(docId)){
				return publicExportDocModel;
			}
		}
		return null;
	}

	/***
	 * This method is responsible for parsing array of inbox documents
	 */
	public InboxList parseInBoxDocument(String inboxDoc, boolean isOutbox) {
		// Null here means no database. The later check returns an empty list instead.
		if (getmDatabase() == null) {
			return null;
		}
		InboxList inboxList = new InboxList();
		if (mDatabase == null) {
			return inboxList;
		}
		try {
			Map<String, Object> data = new HashMap<String,Object>();
			ArrayList<String> keyList = new ArrayList<String>();
			Gson gson = new Gson();
			Document document = mDatabase.getDocument(inboxDoc);
            if (document != null && document.toMutable() != null) {
                data = document.toMutable().toMap();
                keyList = new ArrayList<String>(data.keySet());
            }else{
				document = new MutableDocument(inboxDoc);
			}

            ArrayList<InBoxDoc> inboxDocList = new ArrayList<>();
			for (String key : keyList) {
				InBoxDoc inBoxDoc=new InBoxDoc();
				if (!key.equals("owner") && !key.equals("type")) {
					List<String> outBoxBooks = new ArrayList<>();
					InBoxModel inBoxBook = getObject(data.get(key));
						inBoxDoc.setBookId(key);
						ArrayList<ExportBook> exportBookList = new ArrayList<>();
						if (inBoxBook != null && inBoxBook.getBids() != null) {
						HashMap<String, ShareDocProp> bids = inBoxBook.getBids();
							List receipents = new ArrayList<>();
							if (bids != null) {
								for (Map.Entry<String,ShareDocProp> entry : bids.entrySet()) {
									String bidId = entry.getKey();
									if (isDatabaseOpen()) {
										// The loop reuses the document variable, so after the
										// first bid it holds that bid's export document, not the
										// inbox document.
										document = mDatabase.getDocument(bidId);
										if(document!=null){
											HashMap<String, Object> map = (HashMap<String, Object>) document.toMap();
											ExportBook exportBook=null;
											// An export document without "contentURL" is removed
											// from the local database rather than shown.
											if(map.get("contentURL")!=null){
												exportBook = parseMapContent(map ,entry, exportBookList,ExportType.EXPORT_PRIVATE);
											}else{
												getmDatabase().delete(document);
											}

											ShareDocProp expModel=entry.getValue();
											expModel.getTimeStamp().replace("T"," ");
											try {
												receipents.add(Utils.getUTCToLocalDate(expModel.getTimeStamp()));
											} catch (Exception e) {
											}
											// In outbox mode only books owned by the current user
											// are kept. In inbox mode only bids whose recipients
											// include the current user are kept.
											if (isOutbox) {
												if (exportBook.getOwner().equals(getUser())) {
													exportBookList.add(exportBook);
												}
											} else {
												if(expModel.getReceipents().contains(getUser())  && expModel.getReceipents().size()>0){
													exportBookList.add(exportBook);
												}
											}
											inBoxDoc.setExportBooks(exportBookList);
											// The entry's cover book is the first export's book.
											// For an EBE creation the latest added export's book
											// is used instead.
											if(exportBookList.size()>0 && exportBookList.get(0)!=null && exportBookList.get(0).getBook()!=null) {
												inBoxDoc.setBook(exportBookList.get(0).getBook());
												if (exportBook.getBook().getBookCategory()== ShelfTypes.CREATIONS && exportBook.getBook().getBookType() == CreationsType.EBE) {
													inBoxDoc.setBook(exportBookList.get(exportBookList.size() - 1).getBook());
												}
											}
										}
										if(inBoxDoc.getOutBoxBooks() !=null && inBoxDoc.getOutBoxBooks().size()>0 && inBoxDoc.getOutBoxBooks().get(0)!=null && inBoxDoc.getOutBoxBooks().get(0).getTime() != null){
											inBoxDoc.setTime(inBoxDoc.getOutBoxBooks().get(0).getTime());
											inBoxDoc.setSenders(inBoxBook.getSenders());
										}
										// This runs after the outbox-books check, so when both
										// exist the export book time and senders win.
										if(inBoxDoc.getExportBooks() != null && inBoxDoc.getExportBooks().size()>0 && inBoxDoc.getExportBooks().get(0)!=null && inBoxDoc.getExportBooks().get(0).getTime() != null) {
											inBoxDoc.setTime(inBoxDoc.getExportBooks().get(0).getTime());
											inBoxDoc.setSenders(inBoxBook.getSenders());
										}
									}
								}
								// Books left with no matching exports are dropped from the list.
								if(inBoxDoc.getExportBooks() != null && inBoxDoc.getExportBooks().size() >0){
								inboxDocList.add(inBoxDoc);
							}
						}
					}

				}

			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (ClassCastException e) {
			e.printStackTrace();

		} catch (CouchbaseLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inboxList;
	}	
	
	/***
	 * This method is responsible for parsing the public inbox document
	 */
	public InboxList parsePublicInboxDocument(Map<String, Object> data, List<PublicExportDocModel> pubExpList) {
		InboxList inboxList = new InboxList();
		try {
			ArrayList<String> keyList = new ArrayList<String>();
			Gson gson = new Gson();

			keyList = new ArrayList<String>(data.keySet());
			ArrayList<InBoxDoc> inboxDocList = new ArrayList<>();
			for (String key : keyList) {
				InBoxDoc inBoxDoc=new InBoxDoc();
				// Public inbox data also carries "count" and "_id" bookkeeping fields, which are
				// skipped alongside "owner" and "type".
				if (!key.equals("owner") && !key.equals("type") && !key.equals("count") && !key.equals("_id")) {
						InBoxModel inBoxBook = getObject(data.get(key));
						inBoxDoc.setBookId(key);
						ArrayList<ExportBook> exportBookList = new ArrayList<>();
						List<String> receipents = new ArrayList<>();
						if (inBoxBook != null && inBoxBook.getBids() != null) {
							HashMap<String, ShareDocProp> bids = inBoxBook.getBids();
							if (bids != null) {
								for (Map.Entry<String,ShareDocProp> entry : bids.entrySet()) {
									String bidId = entry.getKey();
									PublicExportDocModel pubExpModel = getPublicInboxExportDoc(pubExpList,bidId);
									// Bids with no matching entry in pubExpList are silently
									// ignored.
									if(pubExpModel != null) {
										HashMap<String, Object> map = (HashMap<String, Object>) pubExpModel.getData();
										ExportBook exportBook = parseMapContent(map, entry, exportBookList, ExportType.EXPORT_PUBLIC);
										exportBookList.add(exportBook);
										inBoxDoc.setExportBooks(exportBookList);
										if(exportBookList.size()>0){
											inBoxDoc.setBook(exportBookList.get(0).getBook());
											if(exportBook.getBook().getBookCategory() == ShelfTypes.CREATIONS && exportBook.getBook().getBookType() == CreationsType.EBE){
												inBoxDoc.setBook(exportBookList.get(exportBookList.size() - 1).getBook());
											}
										}
									}
								}
							if(inBoxDoc.getExportBooks().size() > 0) {
								inBoxDoc.setTime(inBoxDoc.getExportBooks().get(0).getTime());
								inBoxDoc.setSenders(inBoxBook.getSenders());
								inboxDocList.add(inBoxDoc);
							}
							}
					}

				}

			}
		} catch (Exception e) {
			android.util.Log.e("notificationExatExport",e.getMessage());
			e.printStackTrace();
		}
		return inboxList;
	}
	
	private ExportBook parseMapContent(HashMap map, Map.Entry<String, ShareDocProp> entry, ArrayList<ExportBook> exportBookList,ExportType exportType){
		ShareDocProp expModel=entry.getValue();
		expModel.getTimeStamp().replace("T"," ");
		ExportBook exportBook = new ExportBook();
		String isDownloaded = "0";
		// isDownloaded is normalised case-insensitively: "1" or "true" gives 1; "0", "false", any
		// other text or null gives 0. For example, "TRUE" gives 1 and "yes" gives 0. This keeps
		// Integer.parseInt below from ever seeing anything but "0" or "1".
		if(expModel.getIsDownloaded() != null && expModel.getIsDownloaded() instanceof String){
			isDownloaded = expModel.getIsDownloaded().toLowerCase();
			switch (isDownloaded) {
				case "0": isDownloaded = "0"; break;
				case "1" :	isDownloaded="1"; break;
				case "true" :	isDownloaded="1"; break;
				case "false" : isDownloaded = "0" ; break;
				default:     	isDownloaded="0"; break;
			}
		}
		exportBook.setDownloadType(Integer.parseInt(isDownloaded));
		exportBook.setDocId(entry.getKey());
		// Counts may arrive as Integer or Long depending on how they were stored. Long values are
		// narrowed with intValue, and other types leave the count unset.
		if(map.containsKey("enrichmentsCount")){
			if (map.get("enrichmentsCount") instanceof Integer) {
				exportBook.setEnrichCount((Integer)map.get("enrichmentsCount"));
			} else if (map.get("enrichmentsCount") instanceof Long) {
				int enrichCount = ((Long)map.get("enrichmentsCount")).intValue();
				exportBook.setEnrichCount(enrichCount);
			}
		}

		if(map.containsKey("notesCount")) {
			if (map.get("notesCount") instanceof Integer) {
				exportBook.setNotesCount((Integer) map.get("notesCount"));
			} else if (map.get("notesCount") instanceof Long) {
				int notesCount = ((Long) map.get("notesCount")).intValue();
				exportBook.setNotesCount(notesCount);
			}
		}

		if(map.containsKey("linksCount")) {
			if (map.get("linksCount") instanceof Integer) {
				exportBook.setLinksCount((Integer) map.get("linksCount"));
			} else if (map.get("linksCount") instanceof Long) {
				int linksCount = ((Long) map.get("linksCount")).intValue();
				exportBook.setLinksCount(linksCount);
			}
		}
		if (map.get("bId") != null) {
			exportBook.setbId(map.get("bId").toString());
		}
		if (map.get("description") != null) {
			exportBook.setDescription(map.get("description").toString());
		}
		if (map.get("from") != null) {
			exportBook.setFrom(map.get("from").toString());
		}
		if (map.get("contentURL") != null) {
			exportBook.setContentURL(map.get("contentURL").toString());
		}
		if (map.get("time") != null) {
			exportBook.setTime(map.get("time").toString().replace("T"," "));
		}
		if (map.get("title") != null) {
			exportBook.setTitle(map.get("title").toString());
		}
		if (map.get("sender") != null) {
			exportBook.setSender(map.get("sender").toString());
		}
		if (map.get("owner") != null) {
			exportBook.setOwner(map.get("owner").toString());
		}
		if (map.get("type") != null) {
			exportBook.setType(map.get("type").toString());
		}
	
		exportBook.setExportType(exportType);
		
		DocumentBook bk = null;
		if (map != null && map.get("book") != null) {
			try {
				// export_with_book is read before the book is built. A LIQUID export below
				// therefore overrides it with 1.
				if(map.containsKey("export_with_book")) {
					if (map.get("export_with_book") instanceof Integer) {
						exportBook.setExportWithBook((Integer) map.get("export_with_book"));
					} else if (map.get("export_with_book") instanceof Long) {
						int exportWithBook = ((Long) map.get("export_with_book")).intValue();
						exportBook.setExportWithBook(exportWithBook);
					}
				}

				// The book may be stored as a JSON string or as a map. Only the map form gets the
				// LIQUID override.
				if (map.get("book") instanceof String) {
					JSONObject jsonObject = new JSONObject(map.get("book").toString());
					Map<String, Object> bookMap = Utils.jsonToMap(jsonObject);
					bk = parseBookData((HashMap) bookMap);
				} else {
					bk = parseBookData((HashMap) map.get("book"));
					// A LIQUID export is turned into a read-only NELE import that is fetched from
					// googleDriveExportUrl. contentURL is cleared so the regular content download
					// is not used.
					if (map.containsKey("exportType") && map.get("exportType") != null &&
							((String) map.get("exportType")).equalsIgnoreCase("LIQUID")) {
						bk.setDownloadUrl((String) map.get("googleDriveExportUrl"));
						bk.setTitle((String) map.get("title"));
						bk.setBookCategory(ShelfTypes.IMPORTS);
						bk.setBookType(CreationsType.NELE);
						bk.setServerThumbUrl((String) map.get("thumbnail"));
						bk.setIsSharable(0);
						bk.setIsEditable(0);
						bk.setZipPassword((String) map.get("zipPassword"));

						exportBook.setExportWithBook(1);
						exportBook.setContentURL("");
					}

				}

				exportBook.setBook(bk);
			} catch (JSONException e) {
				// If the book JSON cannot be parsed, the first already-parsed export's book is
				// borrowed. When the list is empty the book stays null.
				if(exportBookList  != null && exportBookList.size()>0)
					exportBook.setBook(exportBookList.get(0).getBook());
				e.printStackTrace();
			}
		} else {
			// With no "book" field, the book is also borrowed from the first export already
			// collected.
			if (exportBookList  != null && exportBookList.size()>0)
				exportBook.setBook(exportBookList.get(0).getBook());
		}

		//Parse the page list for books that are not creations
		try {
			// Pages lists are kept only for non-creation books. pagesList is round-tripped through
			// JSON to build a PagesList. If the book is null, the exception is caught and the
			// pages list stays unset.
			if (map.containsKey("pagesList") && (map.get("pagesList") != null) && (exportBook.getBook().getBookCategory() != ShelfTypes.CREATIONS)) {
				PagesList pagesList = new Gson().fromJson(new Gson().toJson(map.get("pagesList")), PagesList.class);
				exportBook.setPagesList(pagesList);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	    return exportBook;
	}


	/**
	 * Variant for whole documents: the download type is always 1 and the doc id comes from the
	 * document. Links count and pages list are not read. The LIQUID override here does not touch
	 * sharable, editable or exportWithBook.
	 */
	public ExportBook parseDocContent(HashMap map, Document document, ArrayList<ExportBook> exportBookList,ExportType exportType){
		ExportBook exportBook = new ExportBook();
		exportBook.setDownloadType(1);
		exportBook.setDocId(document.getId());
		if(map.containsKey("enrichmentsCount")){
			if (map.get("enrichmentsCount") instanceof Integer) {
				exportBook.setEnrichCount((Integer)map.get("enrichmentsCount"));
			} else if (map.get("enrichmentsCount") instanceof Long) {
				int enrichCount = ((Long)map.get("enrichmentsCount")).intValue();
				exportBook.setEnrichCount(enrichCount);
			}
		}
		if(map.containsKey("notesCount")) {
			if (map.get("notesCount") instanceof Integer) {
				exportBook.setNotesCount((Integer) map.get("notesCount"));
			} else if (map.get("notesCount") instanceof Long) {
				int notesCount = ((Long) map.get("notesCount")).intValue();
				exportBook.setNotesCount(notesCount);
			}
		}
		if (map.get("bId") != null) {
			exportBook.setbId(map.get("bId").toString());
		}
		if (map.get("description") != null) {
			exportBook.setDescription(map.get("description").toString());
		}
		if (map.get("from") != null) {
			exportBook.setFrom(map.get("from").toString());
		}
		if (map.get("contentURL") != null) {
			exportBook.setContentURL(map.get("contentURL").toString());
		}
		if (map.get("time") != null) {
			exportBook.setTime(map.get("time").toString().replace("T"," "));
		}
		if (map.get("title") != null) {
			exportBook.setTitle(map.get("title").toString());
		}
		if (map.get("sender") != null) {
			exportBook.setSender(map.get("sender").toString());
		}
		if (map.get("owner") != null) {
			exportBook.setOwner(map.get("owner").toString());
		}
		if (map.get("type") != null) {
			exportBook.setType(map.get("type").toString());
		}
	
		exportBook.setExportType(exportType);
		
		DocumentBook bk = null;
		if (map != null && map.get("book") != null) {
			try {
				if (map.get("book") instanceof String) {
					JSONObject jsonObject = new JSONObject(map.get("book").toString());
					Map<String, Object> bookMap = Utils.jsonToMap(jsonObject);
					bk = parseBookData((HashMap) bookMap);
				} else {
					bk = parseBookData((HashMap) map.get("book"));
					if (map.containsKey("exportType") && map.get("exportType") != null &&
							((String) map.get("exportType")).equalsIgnoreCase("LIQUID")) {
						bk.setDownloadUrl((String) map.get("googleDriveExportUrl"));
						bk.setTitle((String) map.get("title"));
						bk.setBookCategory(ShelfTypes.IMPORTS);
						bk.setBookType(CreationsType.NELE);
						bk.setServerThumbUrl((String) map.get("thumbnail"));
						bk.setZipPassword((String) map.get("zipPassword"));

						exportBook.setContentURL("");
					}

				}

				exportBook.setBook(bk);
			} catch (JSONException e) {
				if(exportBookList  != null && exportBookList.size()>0)
					exportBook.setBook(exportBookList.get(0).getBook());
				e.printStackTrace();
			}
		} else {
			if (exportBookList  != null && exportBookList.size()>0)
				exportBook.setBook(exportBookList.get(0).getBook());
		}
		// Read after the book is built, so any stored export_with_book value is kept as is.
		if (map.containsKey("export_with_book")) {
			if (map.get("export_with_book") instanceof Integer) {
				exportBook.setExportWithBook((Integer) map.get("export_with_book"));
			} else if (map.get("export_with_book") instanceof Long) {
				int exportWithBook = ((Long) map.get("export_with_book")).intValue();
				exportBook.setExportWithBook(exportWithBook);
			}
		}
		return exportBook;
	}
	public void updateDownloadstate(ExportBook book,DocumentBook bsBook,int isDownloaded){
		String docTag = generateStaticDocId("inboxBids");
		if (isDatabaseOpen()) {
			try {
				Map<String,Object> data = new HashMap<String,Object>();
				Gson gson = new Gson();
				Document document = mDatabase.getDocument(docTag);
				MutableDocument mutableDoc = null;
                if (document != null && document.toMutable() != null) {
					mutableDoc = document.toMutable();
					data = mutableDoc.toMap();
                }else{
					mutableDoc = new MutableDocument(docTag);
				}
				InBoxModel inBoxBook;
				// The book's entry may be a JSON string or a map. Either way it is written back
				// below as a map produced by Jackson.
				if (data.get(bsBook.getbId()) != null &&data.get(bsBook.getbId()) instanceof String) {
					inBoxBook = gson.fromJson(data.get(bsBook.getbId()).toString(),InBoxModel.class);
				} else {
					JsonElement jsonElement = gson.toJsonTree(data.get(bsBook.getbId()));
					inBoxBook = gson.fromJson(jsonElement,InBoxModel.class);
				}

				if (inBoxBook != null && inBoxBook.getBids()!= null) {
					ShareDocProp setDocProp = inBoxBook.getBids().get(book.getDocId());
					// Stored as the string "0" or "1", which parseMapContent maps back to the
					// download type.
					if(setDocProp != null)
						setDocProp.setIsDownloaded(String.valueOf(isDownloaded));
					// When the book has no entry or no bids, the document is saved with its data
					// unchanged. It is created first if it did not exist.
					Map<String, Object> mapObject1 = new ObjectMapper().convertValue(inBoxBook, Map.class);
					data.put(bsBook.getbId(), mapObject1);
				}

				mutableDoc.setData(data);
				// LAST_WRITE_WINS means a concurrent change to the same inbox document is
				// overwritten, not merged.
				mDatabase.save(mutableDoc,ConcurrencyControl.LAST_WRITE_WINS);
			} catch (CouchbaseLiteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void updateUnreadCount(int unreadcount){
		String docTag = generateStaticDocId("inboxBids");
		if (isDatabaseOpen()) {
			try {
				Map<String,Object> data = new HashMap<String,Object>();
				Gson gson = new Gson();
				Document document = null;
				MutableDocument mutableDoc = null;
				if (isDatabaseOpen()) {
					document = mDatabase.getDocument(docTag);
				}

				if (document != null && document.toMutable() != null) {
					mutableDoc = document.toMutable();
					data = mutableDoc.toMap();
				} else {
					mutableDoc = new MutableDocument(docTag);
				}

				// Stored as an Integer. getInboxCount also accepts a Long, which is how the value
				// may come back after a sync.
				data.put("UnreadCount", unreadcount);
				mutableDoc.setData(data);
				mDatabase.save(mutableDoc,
						ConcurrencyControl.LAST_WRITE_WINS);
			} catch (CouchbaseLiteException e) {
				e.printStackTrace();
			}
		}
	}

	public Document deleteShareEnrichment(ExportBook book,DocumentBook bsBook, int convertToUnShared, ArrayList<String> senders) {
		String docTag = generateStaticDocId("inboxBids");
		if (isDatabaseOpen()) {
			try {
				Map<String,Object> data = new HashMap<String,Object>();
				Gson gson = new Gson();
				Document document = mDatabase.getDocument(docTag);
				MutableDocument mutableDoc = null;
                if (document != null && document.toMutable() != null) {
					mutableDoc = document.toMutable();
					data = mutableDoc.toMap();
                }else{
					mutableDoc = new MutableDocument(docTag);
				}
				InBoxModel inBoxBook;
				if (data.get(bsBook.getbId()) != null &&data.get(bsBook.getbId()) instanceof String) {
					inBoxBook = gson.fromJson(data.get(bsBook.getbId()).toString(),InBoxModel.class);
				} else {
					JsonElement jsonElement = gson.toJsonTree(data.get(bsBook.getbId()));
					inBoxBook = gson.fromJson(jsonElement,InBoxModel.class);
				}

				if (inBoxBook != null && inBoxBook.getBids()!= null) {
					// The doc id is removed from the recipients, and the senders list is replaced
					// wholesale by the given one.
					removeFromReceipents(inBoxBook, book.getDocId());
					inBoxBook.setSenders(senders);

					Map<String, Object> mapObject1 = new ObjectMapper().convertValue(inBoxBook, Map.class);
					data.put(bsBook.getbId(), mapObject1);
				}

				mutableDoc.setData(data);
				// The document is queued for push before saving, so the next replication carries
				// the change.
				addDocsToPush(docTag);
				mDatabase.save(mutableDoc,ConcurrencyControl.LAST_WRITE_WINS);
				// Returns the document as re-read after the save. Returns null when the database
				// is closed or the save fails.
				return mDatabase.getDocument(docTag);
			} catch (CouchbaseLiteException e) {
				e.printStackTrace();
				return null;
			}
		}
	 return null;
	}




}
