/*
 * Decodes protobuf-style wire data for an AccountService. Unlike the sibling codecs, receive
 * parses the three known field payloads inline instead of calling private parser methods. Each
 * payload needs a LabeledCode in field 1 and may carry repeated Items and extra ints, which are
 * turned into arrays before one handler callback. A missing LabeledCode throws ProtoException out
 * of receive, leaving any later top-level fields unprocessed. send wraps an outgoing payload under
 * a field tag and hands it to the transport.
 */
package unnamed;

import java.util.Vector;

/**
 * Decodes the LabeledCode/Item server messages by field number and
 * forwards each decoded message to the handler. Outgoing payloads are
 * wrapped in a field and handed to the transport.
 */
public final class ProtoCodecC implements MessageHandler {

    /**
     * Receives one callback per decoded top-level field.
     */
    private AccountService handler;
    private Transport transport;

    public ProtoCodecC(Transport transport, AccountService handler) {
        this.handler = handler;
        this.transport = transport;
    }

    /**
     * Wraps the value as the given field and sends it via the transport.
     */
    public final void send(int fieldTag, byte[] value) {
        ProtoWriter w = ProtoWriter.newInstance();
        w.writeByteArray(fieldTag, value);
        transport.send(this, w.toByteArray());
    }

    /**
     * Parses a top-level message and dispatches each known field to its
     * decoder; unknown fields are skipped.
     */
    public final void receive(byte[] data) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(data);
        int tag = r.readTag();
        while (tag != 0) {
            int field = tag >>> 3;
            if (field == 2) {
                byte[] member = r.readBytes();
                // Field 1: LabeledCode (required), field 2: repeated Item.
                byte[] block = member;
                // A second reader walks the field-2 payload with the same tag loop as the outer
                // message.
                ProtoReader nested = ProtoReader.wrap(block);
                int nestedTag = nested.readTag();
                LabeledCode _helperMessage = null;
                boolean _helperMessageHas = false;
                Vector _helperRepeated = new Vector();
                while (nestedTag != 0) {
                    int nestedField = nestedTag >>> 3;
                    // The last LabeledCode seen wins if field 1 repeats.
                    if (nestedField == 1) {
                        byte[] subMsg = nested.readByteArray();
                        _helperMessage = new LabeledCode();
                        _helperMessage.decodeFrom(subMsg);
                        _helperMessageHas = true;
                    } else if (nestedField == 2) {
                        byte[] subMsg = nested.readByteArray();
                        Item _helperItem = new Item();
                        _helperItem.decodeFrom(subMsg);
                        _helperRepeated.addElement(_helperItem);
                    } else {
                        nested.skipField(nestedTag);
                    }
                    nestedTag = nested.readTag();
                }
                // Throwing here leaves the outer loop too, so no later top-level fields are
                // handled.
                if (!(_helperMessageHas)) {
                    throw ProtoException.missingRequiredField();
                }
                LabeledCode f1 = _helperMessage;
                // Items are copied in arrival order; if none arrived, the array is empty.
                Item[] _helperRepeatedArray = new Item[_helperRepeated.size()];
                for (int _it = 0; _it < _helperRepeated.size(); _it++) {
                    _helperRepeatedArray[_it] = (Item) _helperRepeated.elementAt(_it);
                }
                Item[] f2 = _helperRepeatedArray;
                handler.onAccountList(f1, f2);
            } else if (field == 4) {
                byte[] member = r.readByteArray();
                // Field 1: LabeledCode (required), field 2: repeated Item,
                // fields 4 and 5: optional int32, field 6: repeated int32.
                byte[] block = member;
                ProtoReader nested = ProtoReader.wrap(block);
                int nestedTag = nested.readTag();
                LabeledCode _helperMessage = null;
                boolean _helperMessageHas = false;
                Vector _helperRepeated = new Vector();
                // Fields 4 and 5 are boxed and stay null when absent.
                Integer _helperInt = null;
                Integer _helperInt2 = null;
                Vector _helperRepeated2 = new Vector();
                while (nestedTag != 0) {
                    int nestedField = nestedTag >>> 3;
                    if (nestedField == 1) {
                        byte[] subMsg = nested.readByteArray();
                        _helperMessage = new LabeledCode();
                        _helperMessage.decodeFrom(subMsg);
                        _helperMessageHas = true;
                    } else if (nestedField == 2) {
                        byte[] subMsg = nested.readByteArray();
                        Item _helperItem = new Item();
                        _helperItem.decodeFrom(subMsg);
                        _helperRepeated.addElement(_helperItem);
                    } else if (nestedField == 4) {
                        _helperInt = new Integer(nested.readInt32());
                    } else if (nestedField == 5) {
                        _helperInt2 = new Integer(nested.readInt32());
                    } else if (nestedField == 6) {
                        // Each repeated int is boxed in order so it can be kept in the Vector.
                        _helperRepeated2.addElement(new Integer(nested.readInt32()));
                    } else {
                        nested.skipField(nestedTag);
                    }
                    nestedTag = nested.readTag();
                }
                if (!(_helperMessageHas)) {
                    throw ProtoException.missingRequiredField();
                }
                LabeledCode f4 = _helperMessage;
                int[] _helperRepeated2Array = new int[_helperRepeated2.size()];
                for (int _it = 0; _it < _helperRepeated2.size(); _it++) {
                    // Auto-unboxing is used; no element is null because every one added is a new
                    // Integer.
                    _helperRepeated2Array[_it] = (Integer) _helperRepeated2.elementAt(_it);
                }
                int[] f6 = _helperRepeated2Array;
                Item[] _helperRepeatedArray = new Item[_helperRepeated.size()];
                for (int _it = 0; _it < _helperRepeated.size(); _it++) {
                    _helperRepeatedArray[_it] = (Item) _helperRepeated.elementAt(_it);
                }
                // f5 holds the Items from field 2 and f6 the field-6 ints; the callback takes the
                // LabeledCode, Items, field 4, field 5, then the int array.
                Item[] f5 = _helperRepeatedArray;
                handler.onAccountDetail(f4, f5, _helperInt, _helperInt2, f6);
            } else if (field == 6) {
                byte[] member = r.readByteArray();
                // Field 1: LabeledCode (required).
                byte[] block = member;
                ProtoReader nested = ProtoReader.wrap(block);
                int nestedTag = nested.readTag();
                LabeledCode _helperMessage = null;
                boolean _helperMessageHas = false;
                while (nestedTag != 0) {
                    int nestedField = nestedTag >>> 3;
                    if (nestedField == 1) {
                        // Field 6 carries only the LabeledCode; any other nested field is skipped.
                        byte[] subMsg = nested.readBytes();
                        _helperMessage = new LabeledCode();
                        _helperMessage.decodeFrom(subMsg);
                        _helperMessageHas = true;
                    } else {
                        nested.skipField(nestedTag);
                    }
                    nestedTag = nested.readTag();
                }
                if (!(_helperMessageHas)) {
                    throw ProtoException.missingRequiredField();
                }
                // The decoded LabeledCode goes straight to the handler.
                handler.onAccountStatus(_helperMessage);
            } else {
                // Other top-level fields are skipped by their tag.
                r.skipField(tag);
            }
            tag = r.readTag();
        }
    }

}
