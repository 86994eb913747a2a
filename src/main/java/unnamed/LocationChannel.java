/*
 * Requests location data through the Transport and converts replies into BannerEventProxy calls.
 * Op 2 yields a single Country, op 4 a list of countries, op 6 regions and op 8 cities. In every
 * reply, only field-1 entries are decoded, into the record type chosen by the op, and other fields
 * are skipped.
 */
package unnamed;

import java.util.Vector;

public final class LocationChannel implements MessageHandler {
    private BannerEventProxy handler;
    private Transport transport;

    public LocationChannel(Transport transport, BannerEventProxy handler) {
        this.transport = transport;
        this.handler = handler;
    }

    public final void send(int fieldTag, byte[] value) {
        final ProtoWriter writer = ProtoWriter.newInstance();
        writer.writeByteArray(fieldTag, value);
        transport.send(this, writer.toByteArray());
    }

    // replies: 2 {1: Country}, 4 {1: repeated Country}, 6 {1: repeated Region}, 8 {1: repeated City}
    public final void receive(byte[] data) throws ProtoException {
        final ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            final int op = tag >>> 3;
            // Unknown top-level fields are skipped, so the rest of the frame is still read.
            if (op != 2 && op != 4 && op != 6 && op != 8) {
                reader.skipField(tag);
                continue;
            }
            final ProtoReader body = ProtoReader.wrap(reader.readBytes());
            final Vector items = new Vector();
            for (int tag2 = body.readTag(); tag2 != 0; tag2 = body.readTag()) {
                // Only field 1 is used. Ops 2 and 4 both decode Country records.
                if (tag2 >>> 3 != 1) {
                    body.skipField(tag2);
                } else if (op == 6) {
                    final Region region = new Region();
                    region.decode(body.readBytes());
                    items.addElement(region);
                } else if (op == 8) {
                    final City city = new City();
                    city.decode(body.readBytes());
                    items.addElement(city);
                } else {
                    final Country country = new Country();
                    country.decode(body.readBytes());
                    items.addElement(country);
                }
            }
            if (op == 2) {
                // Only the first country is passed on, and any extra ones are ignored. An empty
                // reply gives null.
                handler.dispatchCountry(items.isEmpty() ? null : (Country) items.elementAt(0));
            } else if (op == 4) {
                // Each array is sized to the decoded count, so an empty reply gives an empty
                // array, not null.
                final Country[] countries = new Country[items.size()];
                items.copyInto(countries);
                handler.dispatchCountries(countries);
            } else if (op == 6) {
                final Region[] regions = new Region[items.size()];
                items.copyInto(regions);
                handler.dispatchRegions(regions);
            } else {
                final City[] cities = new City[items.size()];
                items.copyInto(cities);
                handler.dispatchCities(cities);
            }
        }
    }
}
