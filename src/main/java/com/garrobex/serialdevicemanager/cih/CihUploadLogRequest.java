/*
 * Reuses the upload-file reply parsing unchanged; its callbacks report request id 8.
 */
package com.garrobex.serialdevicemanager.cih;

public class CihUploadLogRequest extends CihUploadFileRequest {
}
