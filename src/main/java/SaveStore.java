import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/** Persistent record storage abstraction.
 *  Modes: 0 = read, 1 = write. */
final class SaveStore
{
    private String recordName;
    private int mode;
    private DataInputStream input;
    private DataOutputStream output;
    private ByteArrayOutputStream buffer;

    /**
     * Opens a record store for reading or writing.
     *
     * @param name record store name wrapper
     * @param mode 0 = read, 1 = write
     * @return true if opened successfully
     */
    public final boolean open(WrappedText name, int mode)
    {
        boolean opened = false;
        this.mode = mode;

        // Any mode other than 0 or 1 opens nothing and returns false.
        switch(this.mode)
        {
        case 0:
            ByteArrayInputStream bais = null;
            RecordStore rs = null;
            byte[] data;

            try
            {
                // Passing true creates the store when missing, so a first read finds zero records
                // and returns false.
                rs = RecordStore.openRecordStore(name.getText(), true);
                if(rs.getNumRecords() > 0)
                {
                    // Only the first enumerated record is used; with no comparator the order is
                    // unspecified, so the store is expected to hold a single record.
                    RecordEnumeration re = rs.enumerateRecords(null, null, false);
                    if(re.hasNextElement())
                    {
                        int recId = re.nextRecordId();
                        // The whole record is copied into memory, so the store can be closed in
                        // finally while input stays readable; closing a ByteArrayInputStream has
                        // no effect on later reads.
                        data = rs.getRecord(recId);
                        bais = new ByteArrayInputStream(data);
                        input = new DataInputStream(bais);
                        recordName = name.getText();
                        opened = true;
                        return opened;
                    }
                }
            }
            catch(Exception e) { /* ignore */ }
            finally
            {
                if(bais != null)
                    try { bais.close(); } catch(IOException e) { /* ignore */ }
                if(rs != null)
                    try { rs.closeRecordStore(); } catch(RecordStoreException e) { /* ignore */ }
            }
            break;

        // Nothing touches the store until close; writes only fill the in-memory buffer.
        case 1:
            buffer = new ByteArrayOutputStream();
            output = new DataOutputStream(buffer);
            recordName = name.getText();
            opened = true;
            break;
        }

        return opened;
    }

    /**
     * Closes the current record store, flushing pending writes.
     *
     * @return true if flushed and closed
     */
    public final boolean close()
    {
        // Every failure is swallowed; the return value is the only sign that the data reached the
        // store.
        boolean flushed = false;

        switch(mode)
        {
        case 0:
            if(input != null)
            {
                try { input.close(); flushed = true; }
                catch(Exception e) { /* ignore */ }
                input = null;
            }
            break;

        case 1:
            RecordStore rs = null;
            try
            {
                if(buffer != null)
                {
                    byte[] data = buffer.toByteArray();
                    // All buffered bytes become one record: added when the store is empty,
                    // otherwise written over the first enumerated record.
                    rs = RecordStore.openRecordStore(recordName, true);
                    if(rs.getNumRecords() == 0)
                    {
                        rs.addRecord(data, 0, data.length);
                        flushed = true;
                    }
                    else
                    {
                        RecordEnumeration re = rs.enumerateRecords(null, null, false);
                        if(re.hasNextElement())
                        {
                            rs.setRecord(re.nextRecordId(), data, 0, data.length);
                            flushed = true;
                        }
                    }
                }
            }
            catch(Exception e) { /* ignore */ }
            finally
            {
                if(rs != null)
                    try { rs.closeRecordStore(); } catch(Exception e) { /* ignore */ }
                if(output != null)
                {
                    try { output.close(); } catch(Exception e) { /* ignore */ }
                    output = null;
                }
                if(buffer != null)
                {
                    try { buffer.close(); } catch(Exception e) { /* ignore */ }
                    buffer = null;
                }
            }
            break;
        }

        recordName = null;
        return flushed;
    }

    /**
     * Reads a 32-bit integer from the record store.
     *
     * @return the read value, or -1 on error
     */
    public final int readInt()
    {
        // A stored -1 cannot be told apart from a failed or past-the-end read.
        try
        {
            if(input == null) return -1;
            return input.readInt();
        }
        catch(Exception e) { return -1; }
    }

    /**
     * Reads a UTF string from the record store.
     *
     * @return wrapped text, or null on error
     */
    public final WrappedText readString()
    {
        try
        {
            // Returns null at the end of the record or with no open read session.
            if(input == null) return null;
            return new WrappedText(input.readUTF());
        }
        catch(Exception e) { return null; }
    }

    /**
     * Writes a 32-bit integer to the record store.
     *
     * @param value integer value
     * @return true if written
     */
    public final boolean writeInt(int value)
    {
        try
        {
            if(output == null) return false;
            output.writeInt(value);
            return true;
        }
        catch(Exception e) { return false; }
    }

    /**
     * Writes a UTF string to the record store.
     *
     * @param text wrapped text
     * @return true if written
     */
    public final boolean writeString(WrappedText text)
    {
        try
        {
            // A null text throws inside the try and is reported as false. Values must be written
            // in the order they will be read back.
            if(output == null) return false;
            output.writeUTF(text.getText());
            return true;
        }
        catch(Exception e) { return false; }
    }
}
