/*
 * Shows a message screen with a send button, two tabs and one active scrollable list. The inbox
 * list is built from the static messages vector. The system list shows systemMessages, or
 * friendMessages once "查看更多" is chosen. update passes focus along the chain sendButton, tabs,
 * active list on actions 6 and 1. onSelect opens a message through MessageViewScreen and state 16,
 * asks to confirm a delete, swaps the list in containers when the tab changes, or starts a loader
 * thread for another page. Read marks stored through UiHelper and mirrored in readMap let a
 * message fetched with unreadFlag 1 keep that flag on later fetches until it is opened.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class MessageScreen extends BaseScreen {

	/**
	 * Inbox paging is static and outlives instances. pageIndexBase is the page loadMessages
	 * requests, and it is replaced by GameContext.lastPageIndex after each fetch. inboxPageCount
	 * and inboxPageIndex feed the pager row.
	 */
	private static int pageIndexBase = 1;
	private static int pageSize = 10;
	private static int inboxPageCount;
	private static int inboxPageIndex;
	/**
	 * Paging for the system list is kept per instance. loadSystemMessages overwrites currentPage
	 * with the reported page index after each fetch.
	 */
	private int currentPage = 1;
	private int pageLimit = 10;

	private int systemPageCount;
	private int systemPageIndex;


	private Container tabs;
	public Container inboxList;
	public Container systemList;

	public static Vector messages;
	public static Vector systemMessages;
	public static Vector friendMessages;

	public static MessageRecord selectedMessage = null;
	private boolean showingFriends = false;

	private ButtonItem sendButton;

	/**
	 * Maps message id to the stored mark record number; removeFromCache unboxes the value as an
	 * Integer. It is reloaded after every write so lookups see the latest marks.
	 */
	private static Hashtable readMap;

	/**
	 * Running y coordinate for the vertical layout. After the button and tabs, it holds the top
	 * edge used by both lists.
	 */
	private int yOffset;


	public MessageScreen() {
		tabIndex = 2;
		title = "消息";
		loadMessages();

		font = UiHelper.defaultFont;
		yOffset = areaY;

		yOffset += 2;
		sendButton = new ButtonItem("发消息", UiHelper.buttonFont, UiHelper.buttonFont.stringWidth("发消息"));
		sendButton.style = 1;
		sendButton.x = areaX + (areaWidth - sendButton.width) / 2;
		sendButton.y = yOffset;
		sendButton.height = 21;
		sendButton.focused = false;
		addItem(sendButton);
		yOffset += sendButton.height;
		yOffset += 2;


		// The tab bar is 25 pixels high and sits under the send button with a 2-pixel gap.
		tabs = createTabs("我的消息", "系统消息", areaX, yOffset, areaWidth, 25, 6);
		yOffset += 25;

		buildInboxList();
		setContainer(inboxList);
		inboxList.focused = false;
	}

	public final void buildInboxList() {
		inboxList = new ItemList();
		inboxList.setWidth(areaWidth);
		inboxList.scrollable = true;
		inboxList.focused = false;
		inboxList.listener = this;

		// Cards are added in the same order as messages, so inboxList.selectedIndex doubles as the
		// index into messages in onSelect and deleteSelectedMessage.
		for (int i = 0; i < messages.size(); i++) {
			MessageRecord msg = (MessageRecord) messages.elementAt(i);
			CardWidget cardWidget = new CardWidget();
			cardWidget.width = inboxList.innerWidth;

			ListPage list = new ListPage();
			list.margin = 5;
			list.paddingX = 2;
			list.paddingY = 2;
			list.font = UiHelper.defaultFont;
			list.showBorder = false;
			cardWidget.setList(list);
			// Unread messages also show GameContext.unreadIcon after the sender. Both branches
			// give the inner list the same two actions, so inner index 0 means view and 1 means
			// delete.
			if (msg.unreadFlag == 1) {
				list.addText(msg.sender, 0);
				list.append(new ImageItem(GameContext.unreadIcon));
				list.addTextLine(UiHelper.formatTime(msg.time), 0);
				list.addText(UiHelper.wrapText(msg.content, list.innerWidth, list.font), 0);
				TextItem2 viewBtn = list.addText("查看", 5876190);
				list.actions.addElement(list.items.lastElement());
				TextItem2 item = new TextItem2(5876190, "删除", list.font);
				list.append(item);
				// The delete label is appended directly rather than through addText, so it is
				// positioned by hand 10 pixels right of the view label.
				item.x = viewBtn.x + viewBtn.width + 10;
				list.actions.addElement(list.items.lastElement());
				list.focused = false;
			} else {
				list.addText(msg.sender, 0);
				list.addTextLine(UiHelper.formatTime(msg.time), 0);
				list.addText(UiHelper.wrapText(msg.content, list.innerWidth, list.font), 0);
				TextItem2 viewBtn = list.addText("查看", 5876190);
				list.actions.addElement(list.items.lastElement());
				TextItem2 item = new TextItem2(5876190, "删除", list.font);
				list.append(item);
				item.x = viewBtn.x + viewBtn.width + 10;
				list.actions.addElement(list.items.lastElement());
				list.focused = false;
			}

			list.setSelectedIndex(0);
			cardWidget.setList(list);
			inboxList.addItem(cardWidget);
			cardWidget.setList(list);
		}

		// With no messages a single placeholder row is added. Otherwise a pager row follows the
		// cards, and its type 1 is handled in onSelect.
		if (messages.size() == 0) {
			inboxList.addItem(UiHelper.createEmptyItem(inboxList.innerWidth, (byte) (screenWidth / 40)));
		} else {
			UiHelper.addPager(inboxList, screenWidth, inboxPageCount, inboxPageIndex);
		}
		// Height is measured from yOffset down to areaHeight + 25.
		inboxList.setBounds(areaX, yOffset, areaWidth, areaHeight + 25 - yOffset);
		inboxList.focused = false;
	}

	private void buildSystemList() {
		systemList = new ItemList();
		systemList.setWidth(areaWidth);
		systemList.scrollable = true;
		systemList.focused = false;
		systemList.listener = this;

		Vector source;
		int len;
		// showingFriends selects which vector fills the list; loadSystemMessages fills the same
		// one.
		if (showingFriends) {
			source = friendMessages;
		} else {
			source = systemMessages;
		}

		len = source.size();
		for (int i = 0; i < len; i++) {
			MessageRecord msg = (MessageRecord) source.elementAt(i);
			CardWidget cardWidget = new CardWidget();
			cardWidget.width = systemList.innerWidth;

			ListPage list = new ListPage();
			list.margin = 5;
			list.paddingX = 2;
			list.paddingY = 2;
			list.font = UiHelper.defaultFont;
			list.showBorder = false;
			cardWidget.setList(list);
			// System cards have no action entries, so onSelect opens them purely by their position
			// in the list.
			list.addText("系统", 0);
			list.addTextLine(msg.time, 0);
			list.addText(UiHelper.wrapText(msg.content, list.innerWidth, list.font), 0);
			list.focused = false;
			list.setSelectedIndex(0);
			cardWidget.setList(list);
			systemList.addItem(cardWidget);
			cardWidget.setList(list);
		}

		// Friend mode ends with a pager or an empty placeholder. System mode always ends with a
		// type 1 card whose only action is "查看更多", which switches to friend mode.
		if (showingFriends) {
			if (friendMessages.size() == 0) {
				systemList.addItem(UiHelper.createEmptyItem(systemList.innerWidth, (byte) (screenWidth / 40)));
			} else {
				UiHelper.addPager(systemList, screenWidth, systemPageCount, systemPageIndex);
			}
		} else {
			if (systemMessages.size() == 0) {
				systemList.addItem(UiHelper.createNoticeItem(systemList.innerWidth, (byte) (screenWidth / 40), "没有最新的系统消息，请点击查看更多"));
			}

			// trailing "查看更多" row
			CardWidget more = new CardWidget();
			more.type = 1;
			more.width = systemList.innerWidth;
			ListPage listPage = new ListPage();
			listPage.margin = (byte) (screenWidth / 40);
			listPage.paddingX = 2;
			listPage.paddingY = 2;
			listPage.font = UiHelper.defaultFont;
			listPage.showBorder = false;
			more.setList(listPage);
			listPage.setText("");

			listPage.addCenteredText("查看更多", 5876190);
			listPage.actions.addElement(listPage.items.lastElement());
			more.setList(listPage);
			systemList.addItem(more);
			more.setList(listPage);
		}

		systemList.setBounds(areaX, yOffset, areaWidth, areaHeight + 25 - yOffset);
		systemList.focused = false;
	}

	/**
	 * Fetches a page of inbox messages, records the reported page count and index, then reconciles
	 * unread flags with the stored marks.
	 */
	private static void loadMessages() {
		messages = GameContext.fetchMessages(pageIndexBase, pageSize);
		inboxPageCount = GameContext.lastPageCount;
		pageIndexBase = inboxPageIndex = GameContext.lastPageIndex;

		// 修复messages的读未读标记
		Vector v = messages;
		UiHelper.log("......handleMsgs..........1");
		readMap = UiHelper.loadReadMarks();
		UiHelper.log("......handleMsgs..........2:" + readMap.size());
		int s = v.size();
		for (int i = 0; i < s; i++) {
			MessageRecord msg = (MessageRecord) v.elementAt(i);
			// Each message fetched as unread gets a stored mark. A message fetched without the
			// flag gets it back if its id is still marked, because marks are removed only when the
			// message is opened or deleted.
			if (msg.unreadFlag == 1) {
				UiHelper.log("write...1:" + msg.id);
				UiHelper.saveReadMark(msg.id);
				UiHelper.log("write...2");
			} else if (readMap.containsKey(msg.id)) {
				msg.unreadFlag = 1;
			}
		}
		// Reloaded after the writes so readMap holds the record numbers of the new marks, which
		// removeFromCache needs.
		readMap = UiHelper.loadReadMarks();
	}

	public final void update() {
		super.update();

		// Only one element in the focus chain acts per update, checked in order button, tabs,
		// inbox, system list.
		if (sendButton.focused) {
			if (KeyState.pressedAction == 6) {
				sendButton.focused = false;
				tabs.focused = true;
			} else {
				sendButton.handleKey();
			}
		} else if (tabs.focused) {
			if (KeyState.pressedAction == 1) {
				tabs.focused = false;
				sendButton.focused = true;
			} else if (KeyState.pressedAction == 6) {
				if (tabs.selectedIndex == 0) {
					tabs.focused = false;
					inboxList.focused = true;
					inboxList.selectFirst();
				} else if (tabs.selectedIndex == 1) {
					tabs.focused = false;
					systemList.focused = true;
					systemList.selectFirst();
				}
			} else if (KeyState.pressedAction == 2 || KeyState.pressedAction == 5) {
				tabs.moveSelection();
			}
		} else if (inboxList != null && inboxList.focused) {
			// Action 1 on the first row, or any action on an empty list, returns focus to the
			// tabs. The outer selection is cleared to -1 and the list is laid out again.
			if ((inboxList.selectedIndex == 0 && KeyState.pressedAction == 1) || inboxList.items.size() == 0) {
				tabs.focused = true;
				inboxList.focused = false;
				CardWidget tmpCard = (CardWidget) inboxList.getSelectedItem();
				tmpCard.list.focused = false;
				inboxList.selectedIndex = -1;
				inboxList.layout();
			} else {
				inboxList.moveSelection();
			}
		} else if (systemList != null && systemList.focused) {
			if ((systemList.selectedIndex == 0 && KeyState.pressedAction == 1) || systemList.items.size() == 0) {
				tabs.focused = true;
				systemList.focused = false;
				CardWidget tmpCard = (CardWidget) systemList.getSelectedItem();
				tmpCard.list.focused = false;
				systemList.selectedIndex = -1;
				systemList.layout();
			} else {
				systemList.moveSelection();
			}
		}
	}

	public final void onSelect(Object src, int id) {
		TextItem2 item;
		CardWidget cardWidget;
		super.onSelect(src, id);
		// Cleared on every selection so deleteSelectedMessage and MessageViewScreen never see a
		// message from an earlier choice.
		selectedMessage = null;
		if (src == inboxList) {
			item = inboxList.getSelectedItem();
			// Type 0 rows are message cards. Type 1 rows carry action labels, and the chosen
			// label's text decides the page step.
			switch (item.type) {
			case 0:
				cardWidget = (CardWidget) inboxList.getSelectedItem();
				selectedMessage = (MessageRecord) messages.elementAt(inboxList.selectedIndex);
				// Opening an unread message removes its mark and clears the flag first, so it
				// loads as read next time.
				if (selectedMessage.unreadFlag == 1) {
					if (cardWidget.list.selectedIndex == 0) {
						removeFromCache(selectedMessage.id);
						selectedMessage.unreadFlag = 0;
						MessageViewScreen.message = selectedMessage;
						MessageViewScreen.source = 0;
						GameContext.game.state = 16;
					} else if (cardWidget.list.selectedIndex == 1) {
						// The dialog only asks for confirmation. deleteSelectedMessage works on
						// the selectedMessage and inbox selection set here.
						confirmDelete();
					}
				} else if (cardWidget.list.selectedIndex == 0) {
					MessageViewScreen.message = selectedMessage;
					MessageViewScreen.source = 0;
					GameContext.game.state = 16;
				} else if (cardWidget.list.selectedIndex == 1) {
					confirmDelete();
				}
				return;
			case 1:
				cardWidget = (CardWidget) item;
				if (cardWidget.list.selectedIndex != -1) {
					TextItem2 btn = (TextItem2) cardWidget.list.actions.elementAt(cardWidget.list.selectedIndex);
					if (btn.text.equals("上一页")) {
						UiHelper.log("...prePage");
						// Steps pageIndexBase, the static page that loadMessages requests, then
						// starts the inbox loader thread.
						pageIndexBase -= 1;
						reloadNextPage();
					} else {
						UiHelper.log("...nextPage");
						pageIndexBase += 1;
						reloadNextPage();
					}
				}
				return;
			}
		} else if (src == systemList) {
			item = systemList.getSelectedItem();
			switch(item.type){
			case 0:
				if(item instanceof CardWidget){
					cardWidget = (CardWidget) systemList.getSelectedItem();
					if (showingFriends) {
						selectedMessage = (MessageRecord) friendMessages.elementAt(systemList.selectedIndex);
					} else {
						selectedMessage = (MessageRecord) systemMessages.elementAt(systemList.selectedIndex);
					}
					MessageViewScreen.message = selectedMessage;
					MessageViewScreen.source = 1;
					GameContext.game.state = 16;
				}
				return;
			case 1:
				cardWidget = (CardWidget) item;
				if (cardWidget.list.selectedIndex != -1) {
					TextItem2 btn = (TextItem2) cardWidget.list.actions.elementAt(cardWidget.list.selectedIndex);
					if (btn.text.equals("上一页")) {
						UiHelper.log("...prePage");
						currentPage -= 1;
						reloadPage();
					} else if (btn.text.equals("下一页")) {
						UiHelper.log("...nextPage");
						currentPage += 1;
						reloadPage();
					} else if (btn.text.equals("查看更多")) {
						// Switches the system tab to friend messages. Nothing in this class sets
						// showingFriends back to false.
						showingFriends = true;
						reloadPage();
					}
				}
				return;
			}
		} else if (src == tabs) {
			if (tabs.selectedIndex == 0) {
				// Both lists are removed first so containers holds only the newly built one. The
				// inbox is rebuilt from the current messages vector on each visit.
				containers.removeElement(inboxList);
				containers.removeElement(systemList);

				buildInboxList();

				containers.addElement(inboxList);
				inboxList.focused = false;
				if (systemList != null) {
					systemList.focused = false;
				}
			} else if (tabs.selectedIndex == 1) {
				// On the first visit to the system tab nothing has been fetched yet. A fetch is
				// started and the method returns without building the list.
				if(systemMessages == null){
					reloadPage();
					return;
				}
				containers.removeElement(inboxList);
				containers.removeElement(systemList);
				buildSystemList();
				containers.addElement(systemList);
				systemList.focused = false;
				inboxList.focused = false;
			}
		} else if (src == sendButton) {
			UiHelper.log("sendMsgBtn perss");
			GameContext.game.state = 5;
		}
	}

	private void reloadNextPage() {
		GameContext.showLoading();
		new InboxLoadThread(this).start();
	}

	private void reloadPage() {
		GameContext.showLoading();
		new SystemLoadThread(this).start();
	}

	/**
	 * The id must be present in readMap, or the cast and unboxing fail. Callers pass only messages
	 * with unreadFlag 1, which loadMessages marked.
	 */
	private static void removeFromCache(String id) {
		UiHelper.deleteReadMark(((Integer) readMap.get(id)).intValue());
		readMap = UiHelper.loadReadMarks();
	}

	private void confirmDelete() {
		ConfirmDialog alert = new ConfirmDialog(this);
		alert.setMessage("确认删除?");
		GameContext.screens[1] = alert;
	}


	/**
	 * Matches by id string. Only the first match is removed, and a null messages vector makes this
	 * a no-op.
	 */
	public static void removeMessageRecord(MessageRecord rec) {
		if (messages == null) {
			return;
		}

		int len = messages.size();
		for (int i = 0; i < len; i++) {
			MessageRecord record = (MessageRecord) messages.elementAt(i);
			if (rec.id.equals(record.id)) {
				messages.removeElementAt(i);
				break;
			}
		}
	}

	public final void onShow() {
		super.onShow();
	}

	public final void onHide() {
		super.onHide();
	}

	public final void onBack() {
		GameContext.game.state = 0;
	}

	static void reloadMessages() {
		loadMessages();
	}

	static boolean isShowingFriends(MessageScreen screen) {
		return screen.showingFriends;
	}

	/**
	 * Fills the vector for the current mode, then copies the page count and index reported by
	 * GameContext into the paging fields.
	 */
	static void loadSystemMessages(MessageScreen screen) {
		if (screen.showingFriends) {
			friendMessages = GameContext.fetchSystemMessages(screen.currentPage, screen.pageLimit, screen.showingFriends);
		} else {
			systemMessages = GameContext.fetchSystemMessages(screen.currentPage, screen.pageLimit, screen.showingFriends);
		}
		screen.systemPageCount = GameContext.lastPageCount;
		screen.systemPageIndex = GameContext.lastPageIndex;
		screen.currentPage = screen.systemPageIndex;
	}

	static void rebuildSystemList(MessageScreen screen) {
		screen.buildSystemList();
	}

	/**
	 * Both branches delete through GameContext.deleteMessage. Only an unread message also drops
	 * its stored mark. On success the message and the inbox row at the selected index are removed.
	 * An emptied inbox triggers a reload of the current page.
	 */
	static void deleteSelectedMessage(MessageScreen screen) {
		if (selectedMessage.unreadFlag == 1) {
			if (GameContext.deleteMessage(selectedMessage.id)) {
				removeFromCache(selectedMessage.id);
				messages.removeElement(selectedMessage);
				screen.inboxList.items.removeElementAt(screen.inboxList.selectedIndex);
				screen.inboxList.refresh();
			}
		} else if (GameContext.deleteMessage(selectedMessage.id)) {
			messages.removeElement(selectedMessage);
			screen.inboxList.items.removeElementAt(screen.inboxList.selectedIndex);
			screen.inboxList.refresh();
		}
		if (messages.size() == 0) {
			screen.reloadNextPage();
		}
	}
}
