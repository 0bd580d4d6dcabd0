/*
 * Holds one mapping entry: the source text, its encoded bytes and a version number, where -1 marks
 * a character absent from the table. The setters are protected, so only code in this package fills
 * entries. getCode renders the bytes as uppercase hexadecimal.
 */
package jp.co.dortelor.commons.core.string;

/**
 * Shift_JIS_2004で使用するバイト配列を保持する<br/>
 *
 *
 */
public class ShiftJIS2004 {

	public ShiftJIS2004() {
		super();
	}

	/**
	 * バイト配列のもととなる文字
	 */
	private String target;

	/**
	 * Shift_JIS_2004用にマッピングされたバイト配列
	 */
	private byte[] bytes;

	/**
	 * 追加バージョン
	 *
	 * [ -1: 該当なし ]
	 */
	private int version;

	/*
	 * ここから下、setter getter
	 */

	protected void setTarget(String target) {
		this.target = target;
	}

	protected void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	protected void setVersion(int version) {
		this.version = version;
	}

	public String getTarget() {
		return this.target;
	}

	/**
	 * Returns the stored array itself; unknown entries share one default array, so callers must
	 * not modify it.
	 */
	public byte[] getBytes() {
		return this.bytes;
	}

	public int getVersion() {
		return this.version;
	}

	/**
	 * バイト配列を16進数の文字列で返します。
	 */
	public String getCode(){
		// Each byte gives two uppercase digits, e.g. bytes {(byte)0x82, 0x3F} become "823F".
		StringBuffer buf = new StringBuffer();
		for ( byte value : this.bytes ){
			buf.append( toHexString( value ) );
		}
		return new String ( buf );
	}

	/**
	 * 1バイトを大文字2桁の16進数文字列に変換します。
	 */
	private String toHexString( byte value ){
		String hex;
		if ( value < 0x00 ){
			// 負の値は符号拡張された8桁の末尾2桁を使用する
			hex = Integer.toHexString( value ).substring( 6 ).toUpperCase();
		}
		else
		{
			// Non-negative bytes give one or two digits, e.g. 0x05 gives "5", padded to "05", and
			// 0x3F gives "3F".
			String digits = Integer.toHexString( value ).toUpperCase();
			if ( digits.length() == 1 ){
				hex = "0" + digits;
			}else{
				hex = digits;
			}
		}
		return hex;
	}
}
