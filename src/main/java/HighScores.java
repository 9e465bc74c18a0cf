/*
 * Keeps a three-entry high-score table for each of three levels and persists it in an RMS record
 * store. The constructor opens the store and loads it. insertScore places a score, setName then
 * fills in its name, and saveAndClose writes back the changed levels plus the current level
 * setting. describeGroup turns the current level's entries into text for display.
 */
import javax.microedition.rms.RecordStore;

public class HighScores
{
  RecordStore recordStore = null;
  // Number of levels
  final int groupCount = 3;
  /**
   * Level L owns indices 3L to 3L+2, highest score first, stored as records 3L+1 to 3L+3.
   */
  String[] names = new String[3*groupCount];
  int[] scores = new int[3*groupCount];
  int lastInserted;
  boolean[] groupChanged =  new boolean[groupCount];
  boolean open = false;
  String storeName;

  public HighScores(String i_name, String i_storeName)
  {
    storeName = i_storeName;
    for (int i=0;i<groupCount;i++) groupChanged[i] = false;
    openAndLoad();
  }
  public void openAndLoad()
  {
    // If a record store does not exist, this method creates a store
    openStore();
    loadRecords();
  }
  public void saveAndClose()
  {
    saveRecords();
    closeStore();
  }
  public void openStore()
  {
    // On failure, open is false and loadRecords fails inside its catch, keeping the defaults.
    try {
      recordStore = RecordStore.openRecordStore(storeName,true);
      open = true;
    } catch (Exception ex) {open = false;}
  }
  public void closeStore()
  {
    try {
      recordStore.closeRecordStore();
    } catch (Exception ex) {}
    open = false;
  }

  // Names and scores are first reset to defaults. Records 1..9 hold
  // "score:name" entries, the record after them holds GameSettings.level.
  // An empty store is filled with the default values.
  public void loadRecords()
  {
	  int i;
    for (i = 0; i < 3*groupCount; i++)
    {
      names[i] = "--------";
      scores[i] = 0;
    }
    try {
      if (recordStore.getNumRecords() > 0)
      {
    	byte[] bytes;
        for (i = 0; i < 3*groupCount; i++)
        {
          bytes = new byte[recordStore.getRecordSize(i + 1)];
          recordStore.getRecord(i + 1, bytes, 0);
          String record = new String(bytes);
          // The score is the text before the first colon and the name is everything after it, so
          // "120:ann" gives 120 and "ann"; an unreadable record stops loading and leaves later
          // entries at their defaults.
          scores[i] = Integer.parseInt(record.substring(0,record.indexOf(':')));
          names[i] = record.substring(record.indexOf(':')+1);
        }
        // After the loop i is 9, so this reads record 10.
        bytes = new byte[recordStore.getRecordSize(i + 1)];
        recordStore.getRecord(i + 1, bytes, 0);
        GameSettings.level = Integer.parseInt(new String(bytes));
      }
      else
      {
    	// a RecordStore is newly created
    	byte[] bytes;
        for (i = 0; i < 3*groupCount; i++)
        {
          bytes = (new StringBuffer().append(scores[i]).append(":").append(names[i])).toString().getBytes();
          // A new store numbers records from 1, giving the IDs that loadRecords reads later.
          recordStore.addRecord(bytes, 0, bytes.length);
        }
        bytes = "0".getBytes();
        recordStore.addRecord(bytes, 0, bytes.length);
      }
    } catch (Exception ex) {}
  }

  public void saveRecords()
  {
    if (!open) return;
    try {
      int i;
      for (i = 0; i < 3*groupCount; i++)
      {
    	// Only levels marked by insertScore are rewritten; record 10 is always rewritten.
    	if (!groupChanged[i/3]) continue;
        byte[] bytes = (new StringBuffer().append(scores[i]).append(":").append(names[i])).toString().getBytes();
        recordStore.setRecord(i+1, bytes, 0, bytes.length);
      }
      byte[] bytes = (new StringBuffer().append(GameSettings.level).append("")).toString().getBytes();
      recordStore.setRecord(i+1, bytes, 0, bytes.length);
    } catch (Exception ex) {}
  }

  /**
   * Places the score above the first entry it strictly beats, so ties rank below; the entries
   * below shift down and the last is dropped. For example, scores 50,30,10 with 40 become 50,40,30
   * and the result is from+1; -1 means the score found no place.
   */
  public int insertScore(int score, int level)
  {
	int from = level*3;
	int to = from+3;
    for (int i=from;i<to;i++)
      if (scores[i] < score)
      {
        for (int j=to-2;j>=i;j--)
        {
          names[j+1] = names[j];
          scores[j+1] = scores[j];
        }
        scores[i] = score;
        // Left empty for setName, which writes to lastInserted.
        names[i] = "";
        lastInserted = i;
        groupChanged[level] = true;
        return i;
      }
    return -1;
  }
  public void setName(String name)
  {
    names[lastInserted]=name;
    GameSettings.playerName=name;
  }
  /**
   * Gives the level name, a blank line, then one "score: name" line per entry.
   */
  public String describeGroup()
  {
	  int level = GameSettings.level;
	  String res = new StringBuffer().append(GameInfo.levelNames[level]).append("\n\n").toString();
	  int from = level*3;
	  int to = from+3;
    for (int i=from;i<to;i++)
      res = new StringBuffer().append(res).append(scores[i]).append(": ").append(names[i]).append("\n").toString();
    return res;
  }
}
