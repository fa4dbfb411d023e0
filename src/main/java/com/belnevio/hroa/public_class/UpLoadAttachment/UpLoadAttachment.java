/*
 * Contract for uploading one file for an entity and unit, with the outcome delivered to a
 * listener.
 */
package com.belnevio.hroa.public_class.UpLoadAttachment;

public interface UpLoadAttachment {
    void loadAttachment(String imgPath,String entityID,String unitId,
                        UpLoadAttachmentImpl.OnLoadAttachmentListener listener);
}
