package unnamed;

public final class ServiceError {
    public int code;
    public String message;

    public final void decode(byte[] data) throws ProtoException {
        final ProtoReader reader = ProtoReader.wrap(data);
        boolean hasRequired = false;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    this.code = reader.readInt32();
                    hasRequired = true;
                    break;
                case 2:
                    this.message = reader.readString();
                    break;
                default:
                    reader.skipField(tag);
            }
        }
        if (!hasRequired) {
            throw ProtoException.missingRequiredField();
        }
    }
}
