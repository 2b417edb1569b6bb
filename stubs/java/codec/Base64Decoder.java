// Stand-in for the codec Base64Decoder used by the code's hidden-string mechanism (Decryptor).
// It deliberately decodes nothing: decode always returns an empty array.
package codec;

public class Base64Decoder {

    public byte[] decode(String s) {
        return new byte[0];
    }
}
