/*
 * Persists game options and per-level scores in the RMS store "Opzioni", opening and closing it
 * around every single read or write. Records 1 to 3 hold one byte each for vibration, sound and
 * level. Records 4 to 6 hold "time.won.lost" text for levels 0 to 2.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Database {

	private final int VIBRATION = 1;
	private final int SOUND = 2;
	private final int LIVELLO = 3;
	private final int PUNTEGGIO = 4;
	/**
	 * Indexes 0 and 1 are off and on, and level i uses index i+2.
	 */
	private final byte[] valori = {
			'F', 'V',               // vibrazione F=off V=on
			'F', 'N', 'D'				// F=facile N=normale D=difficile
	};
	private RecordStore rs = null;

	Database(){
	}

	private void openRecordStore() throws RecordStoreException {
		if (rs==null)
			rs = RecordStore.openRecordStore("Opzioni", true);
		// RMS record IDs start at 1, so these six adds create exactly IDs 1 to 6 to match the
		// constants. Defaults are vibration on, sound on and level F.
		if (rs.getNumRecords()==0){	// prima esecuzione
			byte[] b = {'V'};
			rs.addRecord(b,0,1);
			rs.addRecord(b,0,1);
			byte[] c = {'F'};
			rs.addRecord(c,0,1);
			String pp = "0.0.0";	// per ogni livello inserisco tre "0" (tempo millisecondi, vinte, perse)
			rs.addRecord(pp.getBytes(),0,pp.length());
			rs.addRecord(pp.getBytes(),0,pp.length());
			rs.addRecord(pp.getBytes(),0,pp.length());
		}
	}

	private void closeRecordStore() throws RecordStoreException {
		if (rs != null) {
			rs.closeRecordStore();
			rs = null;
		}
	}


	boolean getUseVibration() {
		try{
			// Any storage error reads as off.
			return getValue(VIBRATION)=='V';
		}catch(Exception e){ return false;	}
	}

	boolean getUseSound() {
		try{
			return getValue(SOUND)=='V';
		}catch(Exception e){ return false;	}
	}

	short leggiLivello() {
		try{
			byte v = getValue(LIVELLO);
			if (v=='F') return 0;
			if (v=='N') return 1;
			// Any byte other than F or N, including D, yields level 2.
			return 2;
		}catch(Exception e){ return 0;	}
	}

	String leggiPunteggio(int l) throws RecordStoreException {
		openRecordStore();
		// l selects record 4+l, so only 0 to 2 exist.
		byte[] bytes = rs.getRecord(PUNTEGGIO+l);
		closeRecordStore();
		return new String(bytes);
	}

	void setUseVibration(boolean bool) {
		int v = 0;
		if (bool) v = 1;
		try{ setValue(VIBRATION,valori[v]); }
		catch (Exception e) {}
	}

	void setUseSound(boolean bool) {
		int v = 0;
		if (bool) v = 1;
		try{ setValue(SOUND,valori[v]); }
		catch (Exception e) {}
	}

	void assegnaLivello(int i) {
		try{
			setValue(LIVELLO,valori[i+2]);
		}
		catch (Exception e) {}
	}

	void assegnaPunteggio(int l,String punteggio) throws RecordStoreException {
		openRecordStore();
		rs.setRecord(PUNTEGGIO+l,punteggio.getBytes(),0,punteggio.length());
		closeRecordStore();
	}

	private void setValue(int id,byte b) throws RecordStoreException {
		byte[] ba = new byte[1];
		ba[0] = b;
		openRecordStore();
		rs.setRecord(id, ba, 0, 1);
		closeRecordStore();
	}

	private byte getValue(int id) throws RecordStoreException {
		openRecordStore();
		byte[] barray = rs.getRecord(id);
		closeRecordStore();
		return barray[0];
	}
}
