/*
 * Hand-written javanano messages for the login call. LoginRequest carries a uuid, a token and an
 * optional DeviceInfo, and LoginReply returns a result flag with a token, a uuid and extra text.
 * Each class serialises in writeTo, reports the same byte count in computeSerializedSize and
 * parses in mergeFrom. All string fields go through Wire, so skipping and sizing follow one rule.
 */
package com.miririx.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Messages of the platform login service (package com.miririx), in javanano form. A string field
 * that is null or empty is left off the wire; a field the message lacks reads back as "".
 */
public interface PlatformProto {

    final class LoginRequest extends MessageNano {
        public String uUID;
        public String token;
        public DeviceInfo deviceInfo;

        public LoginRequest() {
            clear();
        }

        public LoginRequest clear() {
            uUID = "";
            token = "";
            deviceInfo = null;
            // cachedSize -1 marks the size as not yet computed, so MessageNano recomputes it the
            // next time it is needed.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            Wire.write(output, 1, uUID);
            Wire.write(output, 2, token);
            // deviceInfo is sent as an embedded message, field 3, only when it is set.
            if (deviceInfo != null) {
                output.writeMessage(3, deviceInfo);
            }
        }

        @Override
        protected int computeSerializedSize() {
            // Must add up to exactly what writeTo writes; a mismatch would corrupt the length
            // prefix when this message is embedded or framed.
            int size = Wire.size(1, uUID) + Wire.size(2, token);
            if (deviceInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, deviceInfo);
            }
            return size;
        }

        @Override
        public LoginRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // Each tag is the field number shifted left three bits plus the wire type: tag 10
                // is field 1 with type 2, a length-delimited string, and tag 0 marks the end of
                // the input.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        uUID = input.readString();
                        break;
                    case 18:
                        token = input.readString();
                        break;
                    case 26:
                        // An existing deviceInfo is reused, so a repeated field 3 merges into the
                        // same object, as protobuf merging requires.
                        if (deviceInfo == null) {
                            deviceInfo = new DeviceInfo();
                        }
                        // readMessage reads the length prefix and parses only that many bytes into
                        // deviceInfo.
                        input.readMessage(deviceInfo);
                        break;
                    default:
                        // Unknown fields are skipped; parseUnknownField returns false on an
                        // end-group tag, which ends this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    final class DeviceInfo extends MessageNano {
        public String deviceType;
        public String channel;
        public String gameID;
        public String iMEI;
        public String iPv4;
        public String iPv6;
        public String mAC;
        public String latitude;
        public String longitude;
        public String oS;

        public DeviceInfo() {
            clear();
        }

        public DeviceInfo clear() {
            // The chained assignment sets all ten strings to empty.
            deviceType = channel = gameID = iMEI = iPv4 = iPv6 = mAC = latitude = longitude = oS = "";
            cachedSize = -1;
            return this;
        }

        private String[] fields() {
            // The array order is the field numbering: index i is written as field i + 1, so
            // deviceType is field 1 and oS is field 10, matching the tags in mergeFrom.
            return new String[]{deviceType, channel, gameID, iMEI, iPv4, iPv6, mAC, latitude, longitude, oS};
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // fields() takes the current values in one fixed order, so writeTo and
            // computeSerializedSize walk the same sequence.
            String[] fields = fields();
            for (int i = 0; i < fields.length; i++) {
                Wire.write(output, i + 1, fields[i]);
            }
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            String[] fields = fields();
            for (int i = 0; i < fields.length; i++) {
                size += Wire.size(i + 1, fields[i]);
            }
            return size;
        }

        @Override
        public DeviceInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        deviceType = input.readString();
                        break;
                    case 18:
                        channel = input.readString();
                        break;
                    case 26:
                        gameID = input.readString();
                        break;
                    case 34:
                        iMEI = input.readString();
                        break;
                    case 42:
                        iPv4 = input.readString();
                        break;
                    case 50:
                        iPv6 = input.readString();
                        break;
                    case 58:
                        mAC = input.readString();
                        break;
                    case 66:
                        latitude = input.readString();
                        break;
                    case 74:
                        longitude = input.readString();
                        break;
                    // Field 10 with type 2 gives tag 10 × 8 + 2 = 82.
                    case 82:
                        oS = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    final class LoginReply extends MessageNano {
        public boolean result;
        public String token;
        public String uUID;
        public String extra;

        public LoginReply() {
            clear();
        }

        public LoginReply clear() {
            result = false;
            token = "";
            uUID = "";
            extra = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A false result is the default and is left off the wire, the same rule Wire applies
            // to empty strings.
            if (result) {
                output.writeBool(1, result);
            }
            Wire.write(output, 2, token);
            Wire.write(output, 3, uUID);
            Wire.write(output, 4, extra);
        }

        @Override
        protected int computeSerializedSize() {
            int size = Wire.size(2, token) + Wire.size(3, uUID) + Wire.size(4, extra);
            // The bool is counted only when it is written, which keeps the size equal to what
            // writeTo outputs.
            if (result) {
                size += CodedOutputByteBufferNano.computeBoolSize(1, result);
            }
            return size;
        }

        @Override
        public LoginReply mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is field 1 with wire type 0, the varint form a bool uses.
                    case 8:
                        result = input.readBool();
                        break;
                    case 18:
                        token = input.readString();
                        break;
                    case 26:
                        uUID = input.readString();
                        break;
                    case 34:
                        extra = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /** The string fields' wire form: one field, skipped when null or empty. */
    final class Wire {
        private Wire() {
        }

        static void write(CodedOutputByteBufferNano output, int field, String value) throws IOException {
            // Writing nothing lets the reader fall back to its own default for the field.
            if (value != null && !value.equals("")) {
                output.writeString(field, value);
            }
        }

        static int size(int field, String value) {
            // Returns 0 under the same condition on which write skips, so the sizes agree with the
            // bytes written.
            return value != null && !value.equals("") ? CodedOutputByteBufferNano.computeStringSize(field, value) : 0;
        }
    }
}
