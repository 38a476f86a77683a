/*
 * Persists settings, win/loss/draw counters, rating, the last ten results and up to 20 game
 * notations as JSON encrypted by AesHexCodec with a fixed seed. toString builds and encrypts the
 * JSON and caches both forms; save stores the encrypted text under the caller's key and the plain
 * JSON under "game". Loading always starts from zero(), so any field the input lacks keeps its
 * default, and a pending penalty in iMinusRating is applied during load. iRating is held in memory
 * with GameActivity.rs added and written out with it subtracted.
 */
package com.obvora.drcheckers;

import android.content.SharedPreferences;

import com.obvora.drcheckers.tool.AesHexCodec;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveData {
	private static final String SEED = "6034";
  private static final String SERIAL_VERSION = "1.0";
  
  public static final int DEF_MAX_NOTATIONS = 20;

  public boolean musicDisabled = false;
  public boolean soundDisabled = false;
  public boolean bLongGame = false;
  public int iStreak = 0;
  public int iRating = 0;
  public int iBWin = 0;
  public int iWWin = 0;
  public int iBLose = 0;
  public int iWLose = 0;
  public int iBDraw = 0;
  public int iWDraw = 0;
  public int iMinusRating = 0;
  public int iReset = 0;
  public int iDissWin = 0;
  public final int[] iLastStats = new int[10];
  public final Notation[] notations = new Notation[DEF_MAX_NOTATIONS];

  public String strToString = null;
  public String strToStringOrg = null;

  public int getGameCount() {return  iBWin+iWWin+iBLose+iWLose+iBDraw+iWDraw;}
  /**
   * Returns iRating with GameActivity.rs taken away, the same value toString writes.
   */
  public int iGetRating(){return iRating - GameActivity.rs;}
  
  public String myID="";
  public String strLastPlayRoomID="";

  public SaveData() {}

  public void save(SharedPreferences sharedPreferences, String str) {
    SharedPreferences.Editor editor = sharedPreferences.edit();
    // toString runs here before strToStringOrg is read on the next line, so the plain JSON saved
    // under "game" matches the encrypted copy.
    editor.putString(str, toString());
    editor.putString("game", strToStringOrg);
    editor.apply();
  }

  public SaveData(SharedPreferences sharedPreferences, String str) {
    // A missing key yields an empty string, which loadFromJson turns into the zero() defaults.
    loadFromJson(sharedPreferences.getString(str, ""));
  }

  public byte[] toBytes() {
    return toString().getBytes();
  }

  public SaveData(byte[] bytes) {
      // Null input returns before zero() runs, so iRating keeps its initializer 0 instead of the
      // zero() default.
      if (bytes == null) return;
      loadFromJson(new String(bytes));

  }

    public SaveData(String strSave) {
        if (strSave == null) return;
        loadFromJson(strSave);
    }

  public void zero() {
    musicDisabled = false;
    soundDisabled = false;
    bLongGame = false;
    iStreak = 0;
    iRating = 8000+ GameActivity.rs;
    iBWin = 0;
    iWWin = 0;
    iBLose = 0;
    iWLose = 0;
    iBDraw = 0;
    iWDraw = 0;
    iMinusRating = 0;
    iReset = 0;
    iDissWin = 0;
    for (int i=0;i<10;++i) iLastStats[i]=0;
    for (int i = 0; i < DEF_MAX_NOTATIONS; i++) notations[i]=null;
  }

  public void loadFromJson(String str) {
    zero();

    // Empty input, or a decrypt or parse failure below, leaves the zero() defaults.
    if (str == null || str.trim().equals("")) return;

    // root json object
    JSONObject rootJson;
    try {
	      str = AesHexCodec.decrypt(SEED, str);

        if (str == null || str.trim().equals("")) return;

      rootJson = new JSONObject(str);
    } catch (Exception e) {
      return;
    }

    // a failure here still lets the remaining fields load below
    try {
      // A wrong version throws before any field here is read. The first missing field also ends
      // this block, keeping the fields already read, and the penalty block below still runs.
      String version = rootJson.getString("version");
      if (!version.equals(SERIAL_VERSION)) {
        throw new RuntimeException("Unexpected loot format " + version);
      }

      musicDisabled = rootJson.getBoolean("musicDisabled");
      soundDisabled= rootJson.getBoolean("soundDisabled");
      bLongGame = rootJson.getBoolean("bLongGame");
      iStreak = rootJson.getInt("iStreak");
      iRating = rootJson.getInt("iRating")+ GameActivity.rs;
      iBWin = rootJson.getInt("iBWin");
      iWWin = rootJson.getInt("iWWin");
      iBLose = rootJson.getInt("iBLose");
      iWLose = rootJson.getInt("iWLose");
      iBDraw = rootJson.getInt("iBDraw");
      iWDraw = rootJson.getInt("iWDraw");
      iReset = rootJson.getInt("iReset");
      iDissWin = rootJson.getInt("iDissWin");
      int t = rootJson.getInt("iLastStats");
      for (int i=0;i<10;++i) {
        // Ten 2-bit results are unpacked from one int, with result i in bits 2i and 2i+1; for
        // example, 13 yields 1, then 3, then zeros.
        iLastStats[i]=(t & (3<<(i*2)))>>(i*2);
      }
      for (int i = 0; i < DEF_MAX_NOTATIONS; i++) {
        // A missing notationN key ends the loop, so only the leading run of saved notations loads,
        // matching what toString writes.
        JSONObject jo = rootJson.getJSONObject("notation"+i);
        notations[i] = new Notation();
        notations[i].bIamWhite = jo.getBoolean("bIamWhite");
        notations[i].bKeep = jo.getBoolean("bKeep");
        notations[i].iWin = jo.getInt("iWin");
        notations[i].oppRating = jo.getInt("oppRating");
        notations[i].oppCountry = jo.getInt("oppCountry");
        notations[i].oppName = jo.getString("oppName");
        notations[i].soo = jo.getString("notation").getBytes();
        notations[i].lsoo = jo.getString("lnotation").getBytes();
      }
    } catch (Exception e) {
    }

        try {
            iMinusRating= rootJson.getInt("iMinusRating");
            // A positive penalty counts a white loss and is subtracted; a negative one counts a
            // black loss and is added, so both lower the rating, and -50 lowers it by 50. Result
            // code 3 is pushed, and the streak becomes or extends a losing one.
            if (iMinusRating!=0){
                if (iMinusRating>0) {
                    iWLose++;
                    iRating-=iMinusRating;
                }
                else if (iMinusRating<0){
                    iBLose++;
                    iRating+=iMinusRating;
                }
                pushLastResult(3);
                if (iStreak>0) iStreak=-1;
                else iStreak--;
            }
            myID = rootJson.getString("myID");
            // Once reached, this clears the penalty, so the next toString writes 0 and the
            // following load does not apply it again.
            iMinusRating=0;
            strLastPlayRoomID=rootJson.getString("strLastPlayRoomID");
        } catch (Exception e) {
        }
  }
  
  public void pushLastResult(int iResult){
    for (int i=0;i<9;++i) iLastStats[i]=iLastStats[i+1];
    iLastStats[9]=iResult;
  }

  public void pushNotation(Notation knotation) {
	int lastNonKeepIdx = -1;
	// Finds the highest slot that is empty or not kept; if all 20 are kept, the new notation is
	// dropped.
	for (int i = DEF_MAX_NOTATIONS - 1; i >= 0; --i){
		if (notations[i]==null || notations[i].bKeep==false) {
			lastNonKeepIdx = i;
			break;
		}
	}
	if (lastNonKeepIdx<0) return;
    // Entries 0..idx-1 move down one, overwriting that slot, and kept entries below it move too.
    // With 18 and 19 kept and 17 not, 0..16 shift to 1..17 and the old 17 is lost.
    for (int i = lastNonKeepIdx; i > 0; i--) notations[i] = notations[i-1];
    notations[0] = new Notation();
    notations[0].bIamWhite = knotation.bIamWhite;
    notations[0].bKeep = false;
    notations[0].iWin = knotation.iWin;
    notations[0].oppRating = knotation.oppRating;
    notations[0].oppCountry = knotation.oppCountry;
    notations[0].oppName = knotation.oppName;
    // Copies 300 bytes into the new notation's own arrays rather than sharing the caller's.
    for (int i=0;i<300;++i) {
    	notations[0].soo[i] = knotation.soo[i];
    	notations[0].lsoo[i] = knotation.lsoo[i];
    }
  }

  // also increases iReset!
  public void reset() {
    iStreak = 0;
    iBWin = 0;
    iWWin = 0;
    iBLose = 0;
    iWLose = 0;
    iBDraw = 0;
    iWDraw = 0;
    iMinusRating = 0;
    // Rating, settings and IDs survive; only counters, results and notations are cleared.
    iReset++;
    for (int i=0;i<10;++i) iLastStats[i]=0;
    for (int i = 0; i < DEF_MAX_NOTATIONS; i++) notations[i]=null;
  }
  
  public String toString() {
    try
    {
      JSONObject rootJson = new JSONObject();
      rootJson.put("version", SERIAL_VERSION);
      rootJson.put("musicDisabled", musicDisabled);
      rootJson.put("soundDisabled", soundDisabled);
      rootJson.put("bLongGame", bLongGame);
      rootJson.put("iStreak", iStreak);
      rootJson.put("iRating", iRating- GameActivity.rs);
      rootJson.put("iBWin", iBWin);
      rootJson.put("iWWin", iWWin);
      rootJson.put("iBLose", iBLose);
      rootJson.put("iWLose", iWLose);
      rootJson.put("iBDraw", iBDraw);
      rootJson.put("iWDraw", iWDraw);
      rootJson.put("iMinusRating", iMinusRating);
      rootJson.put("iReset", iReset);
      rootJson.put("iDissWin", iDissWin);
      rootJson.put("myID", myID);
      rootJson.put("strLastPlayRoomID", strLastPlayRoomID);
      int iRes=0;
      // Packs each result's low two bits into bits 2i and 2i+1, the inverse of the unpacking in
      // loadFromJson.
      for (int i=0;i<10;++i) iRes+=(iLastStats[i]&3)<<(i*2);
      rootJson.put("iLastStats", iRes);
      // Stops at the first null slot, so notations after a gap are not written.
      for (int i = 0; i < DEF_MAX_NOTATIONS && notations[i] != null; i++) {
    	  JSONObject jo = new JSONObject();
    	  jo.put("bIamWhite", notations[i].bIamWhite);
    	  jo.put("bKeep", notations[i].bKeep);
    	  jo.put("iWin", notations[i].iWin);
    	  jo.put("oppRating", notations[i].oppRating);
    	  jo.put("oppCountry", notations[i].oppCountry);
    	  jo.put("oppName", notations[i].oppName);
    	  jo.put("notation", new String(notations[i].soo));
    	  jo.put("lnotation", new String(notations[i].lsoo));
    	  rootJson.put("notation"+i, jo);
      }
      strToStringOrg = rootJson.toString();
      strToString = AesHexCodec.encrypt(SEED, strToStringOrg);
      return strToString;

    } catch (JSONException e) {
      e.printStackTrace();
      throw new RuntimeException("Error converting save data to JSON.", e);
    } catch (Exception e) {
    	throw new RuntimeException("Error converting save data to JSON.", e);
	}
  } 
}
