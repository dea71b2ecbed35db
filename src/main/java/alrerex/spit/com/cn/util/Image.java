package alrerex.spit.com.cn.util;

public class Image {
	/**
	 * getContentType always returns this value, so every upload part is reported as image/jpeg.
	 */
	String CONTENT_TYPE = "image/jpeg";
	private String key = "fileUpload";
	private String value="tucao.jpg";
	private byte[] data;

	public Image(String key,String value,byte[] data) {
		this.key=key;
		this.value=value;
		this.data=data;
	}
	/**
	 * Creates an image with the default form name and file name.
	 * 
	 * @param data
	 *            The data to upload.
	 */
	public Image( byte[] data) {
		// The form name stays "fileUpload" and the file name stays "tucao.jpg", from the field
		// defaults.
		this.data = data;

	}

	/**
	 * Gets the data.
	 * 
	 * @return The data
	 */
	public byte[] getData() {
		return data;
	}

	/**
	 * upload图片
	 * 
	 * @return key
	 */
	public String getFormName() {
		return key;
	}

	/**
	 *filename在服务端体现出来
	 * 
	 * @return value
	 */
	public String getFileName() {
		return value;
	}

	public String getContentType() {
		return CONTENT_TYPE;
	}
}
