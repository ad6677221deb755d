package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PresenceStatus {

	/** Presence status values. */
	public int status;

	/** Presence status message. */
	public String customMessage;

	/** Do not disturb flag. */
	public boolean doNotDisturb;

	/** Device type flag. */
	public int deviceType;

	/** Typing presence flag. */
	public boolean typing;

	/** Privacy flag. */
	public boolean invisibleTo;

	/** Set when a value changed since the status was loaded. */
	public boolean dirty = true;

	public PresenceStatus(int status) {
		this(status, null, false, 0);
	}

	public PresenceStatus(int status, String customMessage,
			boolean doNotDisturb, int deviceType) {
		this.status = status;
		this.customMessage = customMessage;
		this.doNotDisturb = doNotDisturb;
		this.deviceType = deviceType;
		this.typing = false;
	}

	/**
	 * dirty is not copied, so a copy starts dirty.
	 */
	public PresenceStatus(PresenceStatus ps) {
		this.status = ps.status;
		this.customMessage = ps.customMessage;
		this.doNotDisturb = ps.doNotDisturb;
		this.deviceType = ps.deviceType;
		this.typing = ps.typing;
		this.invisibleTo = ps.invisibleTo;
	}

	/**
	 * Sets the custom presence status message.
	 * 
	 * @param customMessage
	 *            presence status message.
	 */
	public final void setCustomMessage(String customMessage) {
		if(isMessageChanged(customMessage)) {
			dirty = true;
		}
		this.customMessage = customMessage;
	}

	/**
	 * Null and empty messages count as equal, so null to "" is not a change.
	 */
	private boolean isMessageChanged(String message) {
		//both are empty
		if(StringUtils.isEmpty(message) && StringUtils.isEmpty(customMessage)) {
			return false;
		}
		//both are equal
		if(StringUtils.equalsNullSafe(customMessage, message)) {
			return false;
		}
		return true;
	}

	/**
	 * Set device type.
	 * 
	 * @param deviceType
	 *            device type.
	 */
	public final void setDeviceType(int deviceType) {
		if(this.deviceType != deviceType) {
			dirty = true;
		}
		this.deviceType = deviceType;
	}

	/**
	 * Sets do not disturb.
	 * 
	 * @param doNotDisturb
	 *            do not disturb.
	 */
	public final void setDoNotDisturb(boolean doNotDisturb) {
		if(this.doNotDisturb != doNotDisturb) {
			dirty = true;
		}
		this.doNotDisturb = doNotDisturb;
	}

	/**
	 * Sets the presence status.
	 * 
	 * @param status
	 *            presence status.
	 */
	public final void setStatus(int status) {
		if(this.status != status) {
			dirty = true;
		}
		this.status = status;
	}

	/**
	 * Sets the invisible-to flag.
	 * 
	 * @param invisibleTo
	 *            invisible.
	 */
	public final void setInvisibleTo(boolean invisibleTo) {
		if(this.invisibleTo != invisibleTo) {
			dirty = true;
		}
		this.invisibleTo = invisibleTo;
	}

	public final String toString() {
		StringBuffer str = new StringBuffer();
		str.append("PresenceStatus[");
		str.append("presenceStatus: ").append(status); 
		str.append(", customPresenceStatusMessage: ").append(customMessage); 
		str.append(", doNotDisturb: ").append(doNotDisturb);
		str.append(", deviceType: ").append(deviceType);
		str.append(", isTyping: ").append(typing);
		str.append(", isInvisibleTo: ").append(invisibleTo);
		str.append("]");
		return str.toString();
	}

	public final boolean equals(Object o) {
		if (o == this) {
			return true;
		}

		if (o instanceof PresenceStatus) {
			PresenceStatus ps = (PresenceStatus) o;
			// Messages compare with the same rule as the setters, so null equals "".
			return (status == ps.status && doNotDisturb == ps.doNotDisturb
					&& invisibleTo == ps.invisibleTo && typing == ps.typing && deviceType == ps.deviceType && !isMessageChanged(ps.customMessage));
		}

		return false;
	}

	public final void writeTo(DataOutputStream out,
			ByteArrayOutputStream tempStream) {
		try {
			writeBody(out, tempStream);
		} catch (IOException ise) {
			DebugLog.logException(ise);
		}
	}

	/**
	 * Field order must match readFrom: version 1, status, message, do-not-disturb, device type,
	 * invisibleTo. typing is never written. Null arguments write nothing.
	 */
	private void writeBody(DataOutputStream out,
			ByteArrayOutputStream tempStream) throws IOException {

		if ((out == null) || (tempStream == null)) {
			return;
		}

		// section 1
		out.writeInt(1);

		// presence status
		out.writeInt(status);

		// custom status message
		StreamUtil.writeString(out, customMessage);

		// do not disturb
		out.writeBoolean(doNotDisturb);

		// device type
		out.writeInt(deviceType);

		// invisibleTo
		out.writeBoolean(invisibleTo);
	}

	/**
	 * Returns null on any read error, truncated input or a section version above 1. typing always
	 * reads back false.
	 */
	public final static PresenceStatus readFrom(DataInputStream in) {
		try {
			PresenceStatus status = new PresenceStatus(-1);

			// section 1
			int sectionVersion = in.readInt();
			if (sectionVersion <= 1) {

				// presence status
				status.status = in.readInt();

				// custom status message
				status.customMessage = in.readUTF();

				// do not disturb
				status.doNotDisturb = in.readBoolean();

				// device type
				status.deviceType = in.readInt();

				// invisibleTo
				status.invisibleTo = in.readBoolean();

			} else {
				// unknown version # throw IOException
				throw new IOException();
			}
			status.dirty = false; //freshly loaded, nothing changed yet
			return status;

		} catch (IOException ioe) {
			DebugLog.logException(ioe);
		}

		return null;
	}
}
