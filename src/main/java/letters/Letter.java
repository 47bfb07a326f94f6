/*
 * Plain mutable holder for one stored audio record, mapped onto the id, content, name and folder
 * columns of the letters table; any field may be null.
 */
package letters;

public class Letter {
    private Long id;
    /**
     * Holds the same array reference passed to setContent, with no copy.
     */
    private byte[] content;
    private String name;
    private String folder;

    public byte[] getContent() {
        return content;
    }

    public String getFolder() {
        return this.folder;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

}
