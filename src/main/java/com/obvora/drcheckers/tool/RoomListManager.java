/*
 * Builds the watchable room list from a map of room name to room data and tracks its scroll state.
 * setRoomsData rebuilds roomList and collects in needDeleteRoomList the names of rooms it judges
 * broken or stale, then refreshMaxIndex sets maxindex to the list size. Release builds (bDebug
 * false) cap rooms and notation entries at 20 and skip checkTime, so they mark only rooms without
 * RoomInfo for deletion.
 */
package com.obvora.drcheckers.tool;

import android.util.Log;

import com.obvora.drcheckers.GameActivity;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class RoomListManager {
	public Object[] roomNames;
	public int maxindex;
	
	public int index;
	public float scroll;
	public float scrollLast;
	public float scrollV;
	
	public ArrayList<String> needDeleteRoomList = new ArrayList<String>();
	public ArrayList<RoomInfo> roomList = new ArrayList<RoomInfo>();
	
	public RoomListManager() {
	}
	
	public void clear() {
		roomList.clear();
		roomNames = null;
		init();
	}
	
	public void init() {
		index = -1;
		
		maxindex = 0;
		scroll = 0;
		scrollLast = 0;
		scrollV = 0;
		
		refreshMaxIndex();
	}
	
	public void refreshMaxIndex() {
		if(roomList != null) {
			maxindex = roomList.size();
		}
	}

	public void setRoomsData(Map<String, Object> roomsData) {
		if(roomsData == null) {
			if(GameActivity.bDebug)Log.e("Error","roomsData is Null");
			return;
		} else {
			if(GameActivity.bDebug)Log.e("Error","Update Room!");
		}
		// A null map returns before this point, which is the only case where the old list
		// survives.
		clear();

		// Rooms are taken in keySet order, so which 20 survive the release cap depends on the
		// map's iteration order.
		roomNames = roomsData.keySet().toArray();

		int iRoomLen = roomNames.length;
		if(GameActivity.bDebug == false) {//This is Final Version
			if(iRoomLen>20)iRoomLen = 20;
		}

		if(GameActivity.bDebug)Log.e("Error", "Room Len : " + iRoomLen);
		needDeleteRoomList.clear();
		
		
		
		for(int ri=0; ri<iRoomLen; ri++) {

			// Each value must be a map; any other type throws ClassCastException out of the whole
			// rebuild.
			Map<String, Object> vroomInfo = ((Map<String, Object>)roomsData.get(roomNames[ri]));
			Object roomInfoObj = vroomInfo.get("RoomInfo");
			
			
			if(roomInfoObj == null) {
				needDeleteRoomList.add((String)roomNames[ri]);
				continue;
			}
			
			Map<String, Object> roomInfo = (Map<String, Object>) roomInfoObj;

			Object notationArr_Array = ((Map<String, Object>)(roomsData.get(roomNames[ri]))).get("Notation");
			
			if(notationArr_Array instanceof ArrayList) {
				String[] stringElem;
				@SuppressWarnings("unchecked")
				ArrayList<String> notationArr_ArrayList = (ArrayList<String>)notationArr_Array; 
				
				int notationArrLen = notationArr_ArrayList.size();
				
				if(GameActivity.bDebug == false) {//This is Final
					if(notationArrLen>20)notationArrLen = 20;
				}
				boolean bNotationCorrupt = false;
				// Entries from index 1 within the checked range must be non-null and non-empty;
				// entry 0 is not checked here.
				for(int ni=1; ni<notationArrLen; ni++) {
					if(notationArr_ArrayList.get(ni) == null) {
						bNotationCorrupt = true;
						break;
					} else {
						if(notationArr_ArrayList.get(ni).isEmpty()){
							bNotationCorrupt = true;
							break;
						}
					}
				}
				
				if(bNotationCorrupt) {//Delete Here
					if(GameActivity.bDebug)needDeleteRoomList.add((String)roomNames[ri]);
					continue;
				}
				
				// Only rooms whose entry 0 is null are listed.
				if(notationArr_ArrayList.get(0) == null) {
					if(checkTime(roomInfo, ri) == false) {
						RoomInfo myInfo = new RoomInfo();
						myInfo.cWhiteName = (String)roomInfo.get("WhiteName");
						myInfo.cBlackName = (String)roomInfo.get("BlackName");
	
						// Ratings and countries must be stored as Long; a missing one or another
						// type throws and stops the rebuild.
						myInfo.iWhiteRating = ((Long)roomInfo.get("WhiteRating")).intValue();
						myInfo.iBlackRating = ((Long)roomInfo.get("BlackRating")).intValue();
						myInfo.iWhiteCountry = ((Long)roomInfo.get("WhiteCountry")).intValue();
						myInfo.iBlackCountry = ((Long)roomInfo.get("BlackCountry")).intValue();
						myInfo.cRoomName = (String)roomNames[ri];
						
						// Both players must reach iWatchGameEnableRating for the room to count as
						// watchable.
						if(myInfo.iWhiteRating >= GameActivity.iWatchGameEnableRating && myInfo.iBlackRating >= GameActivity.iWatchGameEnableRating) {
							
						} else {
							// release builds hide low rated rooms; debug builds keep them listed but mark them for deletion
							if(GameActivity.bDebug == false) continue;
							needDeleteRoomList.add((String)roomNames[ri]);
						}
						
						stringElem = null;
						int nLen = notationArr_ArrayList.size();
						// Parses every entry, not just the checked range, as "a,b"; entry ni fills
						// soo[ni-1] and lsoo[ni-1], so "12,8" at index 1 sets slot 0. Nulls are
						// skipped and a value that is not a byte number throws.
						for(int ni=1; ni<nLen; ni++) {
							if(notationArr_ArrayList.get(ni) == null) continue;
							stringElem = ((String)(notationArr_ArrayList.get(ni))).split(",");
							myInfo.n.soo[ni-1] = Byte.parseByte(stringElem[0]);
							myInfo.n.lsoo[ni-1] = Byte.parseByte(stringElem[1]);
						}
						myInfo.n.bIamWhite = true;
						myInfo.setDisplayString();
						roomList.add(myInfo);
					}
				}
			} else {
				if(notationArr_Array instanceof Map<?, ?>) {
					//Delete Here
					if(GameActivity.bDebug)needDeleteRoomList.add((String)roomNames[ri]);
				} else {
					//Delete Here
					if(GameActivity.bDebug)needDeleteRoomList.add((String)roomNames[ri]);
				}
			}
		}

		refreshMaxIndex();
	}
	/**
	 * Debug only: returns true, after marking the room for deletion, when Time is missing, older
	 * than two days or either player is named "Player"; release builds always return false and
	 * keep the room.
	 */
	private boolean checkTime(Map<String, Object> roomInfo, int index) {
		if(GameActivity.bDebug == false) return false;
		if(roomInfo.get("Time") != null) {
			String tmp = (String)roomInfo.get("Time");
			
			SimpleDateFormat format_time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
			// Current time is shifted by GameActivity.iBiasedTime milliseconds before comparison.
			Date date = new Date(System.currentTimeMillis() + GameActivity.iBiasedTime);
			
			format_time.setTimeZone(TimeZone.getTimeZone("GMT+9"));
			// Time is parsed as yyyyMMddHHmmss in GMT+9; if it does not match, parse returns null
			// and getTime throws.
			long roomTime = format_time.parse(tmp, new ParsePosition(0)).getTime();
			long nowTime = date.getTime();
			
			long dTime = nowTime-roomTime;
			// older than two days
			if(dTime > 2L*24*60*60*1000) {
				//DeleteRoom
				needDeleteRoomList.add((String)roomNames[index]);
				return true;
			}
			String strNameWhite = (String)roomInfo.get("WhiteName");
			String strNameBlack = (String)roomInfo.get("BlackName");
			if(strNameWhite.equals("Player") || strNameBlack.equals("Player")) {
				//DeleteRoom
				needDeleteRoomList.add((String)roomNames[index]);
				return true;
			}
		} else {
			//DeleteRoom
			needDeleteRoomList.add((String)roomNames[index]);
			return true;
		}
		return false;
	}

}
