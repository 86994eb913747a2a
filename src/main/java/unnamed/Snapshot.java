/*
 * Decodes a snapshot message. Scalar and string fields are assigned as they appear. Nested
 * messages are decoded from their own byte slices into Size, Layout3, Target, Record2,
 * TournamentSummary and Tile objects. Repeated fields are buffered in Vectors until the whole
 * buffer is read. Fields 4, 5, 13 and 16 are consumed and dropped. The buffer must carry a
 * revision or a name; otherwise mergeFrom throws after parsing, before the arrays are built.
 */
package unnamed;

import java.util.Vector;

public final class Snapshot {
	
	public long revision;

	public String name;
	public Size bounds;
	
	public Target[] entries;
	/**
	 * Private and filled only from field 7; a buffer without that field leaves it null.
	 */
	private Layout3 meta;
	
	public int mode;
	public int flags;
	public int level;

	/**
	 * These are boxed so null means the field was absent, whereas the primitives revision, mode,
	 * flags and level read as 0 when absent.
	 */
	public Integer width;
	public Integer height;
	public Integer depth;
	public String text;

	public Record2[] records;
	public TournamentSummary[] groups;
	public Tile[] tiles;
	
	public String note;

    /** Fill in the fields from a byte[] */
    public final void decodeFrom(byte[] data) throws ProtoException { this.mergeFrom(data); }

    public final void mergeFrom(byte[] buffer) throws ProtoException {
    	ProtoReader pr = ProtoReader.wrap(buffer);
    	// _rc tracks field 1 and _rc2 field 2; the check below needs just one of them.
    	boolean _rc = false;
    	boolean _rc2 = false;
    	// tmp1 holds entries, tmp2 groups, tmp3 tiles and tmp4 records; the numbering does not
    	// follow field order.
    	Vector tmp1 = new Vector();
    	Vector tmp2 = new Vector();
    	Vector tmp3 = new Vector();
    	Vector tmp4 = new Vector();
    	for (int tag = pr.readTag(); tag != 0; tag = pr.readTag()) {
   		
    		switch (tag >>> 3) {
    		case 1: // revision
    			this.revision = pr.readInt64();
    			_rc = true;
    			break;
    		case 2: // name
    			_rc2 = true;
    		    this.name = pr.readString();
    		    break;
    		case 3: // bounds
    		    this.bounds = new Size();
    		    this.bounds.mergeFrom(pr.readByteArray());
    			break;
    		case 4: // read and discarded
    			new Integer(pr.readInt32());
    			break;
    		case 5: // read and discarded
    			new Integer(pr.readInt32());
    			break;
    		case 6: { // entries
    			Target target = new Target();
    			target.decode(pr.readByteArray());
        		tmp1.addElement(target);
        		break;
        	}
    		case 7: // layout 3
    			this.meta = new Layout3();
    			this.meta.mergeFrom(pr.readByteArray());
    			break;
    		case 8: // mode
    			this.mode = pr.readEnum();
    			break;
    		case 9: // flags
    			this.flags = pr.readEnum();
    			break;
    		case 10: // level
    			this.level = pr.readEnum();
    			break;
    		case 11: // width
    		    this.width = new Integer(pr.readInt32());
    		    break;
    		case 12: // height
    		    this.height = new Integer(pr.readInt32());
    			break;
    		case 13: // read and discarded
    			new Integer(pr.readInt32());
    			break;
    		case 14: // depth
    		    this.depth = new Integer(pr.readInt32());
    			break;
    		case 15: // text
    			this.text = pr.readString();
    			break;
    		case 16: // read and discarded
    			pr.readString();
    			break;
    		case 17: {
    			Record2 record2 = new Record2();
    			record2.mergeFrom(pr.readByteArray());
        		tmp4.addElement(record2);
        		break;
        	}
    		case 18: { // groups
    			TournamentSummary group = new TournamentSummary();
				group.decodeFrom(pr.readByteArray());
        		tmp2.addElement(group);
        		break;
        	}
    		case 19: {
    			Tile tile = new Tile();
    			tile.mergeFrom(pr.readByteArray());
        		tmp3.addElement(tile);
        		break;
        	}
    		case 20: // note
    		    this.note = pr.readString();
    		    break;
    		default:
    			pr.skipField(tag);
    		}
    	}
    	
    	// Throws only when both fields are missing; for example, a buffer with just field 2 passes
    	// with revision left at 0.
    	if (!_rc && !_rc2) {
    		// revision or name required
    		throw ProtoException.missingRequiredField();
    	}
    	
    	// All four arrays are rebuilt on every successful call, so they are never null afterwards
    	// and are empty when their field never appeared.
    	this.entries = new Target[tmp1.size()];
    	for (int i = 0; i < tmp1.size(); i++) {
    		this.entries[i] = ((Target)tmp1.elementAt(i));
    	}
    	
    	this.records = new Record2[tmp4.size()];
    	for (int i = 0; i < tmp4.size(); i++) {
    		this.records[i] = ((Record2)tmp4.elementAt(i));
    	}
    	this.tiles = new Tile[tmp3.size()];
    	for (int i = 0; i < tmp3.size(); i++) {
    		this.tiles[i] = ((Tile)tmp3.elementAt(i));
    	}
    	this.groups = new TournamentSummary[tmp2.size()];
    	for (int i = 0; i < tmp2.size(); i++) {
    		this.groups[i] = ((TournamentSummary)tmp2.elementAt(i));
    	}
    }
}
