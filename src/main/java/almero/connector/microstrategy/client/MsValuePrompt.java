/*
 * Models a prompt answered with typed values: a declared data type plus optional min, max, default
 * and current answers, each deserialized by Jackson into an MsTypedValue subclass picked from the
 * sibling "dataType" property. Equality, hashing and text form add these five fields to the base
 * prompt's. The builder's from method seeds a new builder from any prompt, copying value fields
 * only when the source is itself a value prompt, so it can turn a generic prompt into a value
 * prompt or clone one.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

import org.jetbrains.annotations.Nullable;

@SuperBuilder(toBuilder = true)
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
public class MsValuePrompt extends MsPrompt {
    /**
     * Filled from the same "dataType" JSON property that the value fields use as their type id,
     * because visible = true keeps that property available for binding.
     */
    MsPromptDataType dataType;
    /**
     * This field-level setting overrides the class default, so a missing or unrecognised id yields
     * MsJsonValue rather than MsTextValue.
     */
    @JsonTypeInfo(
            use = JsonTypeInfo.Id.NAME,
            include = JsonTypeInfo.As.EXTERNAL_PROPERTY,
            property = "dataType",
            visible = true,
            defaultImpl = MsJsonValue.class
    )
    @Nullable MsTypedValue min;

    @JsonTypeInfo(
            use = JsonTypeInfo.Id.NAME,
            include = JsonTypeInfo.As.EXTERNAL_PROPERTY,
            property = "dataType",
            visible = true,
            defaultImpl = MsJsonValue.class
    )
    @Nullable MsTypedValue max;

    @JsonTypeInfo(
            use = JsonTypeInfo.Id.NAME,
            include = JsonTypeInfo.As.EXTERNAL_PROPERTY,
            property = "dataType",
            visible = true,
            defaultImpl = MsJsonValue.class
    )
    @Nullable MsTypedValue defaultAnswer;

    /**
     * Held as one typed value, not a collection, and selected by the same shared "dataType" id as
     * the other value fields.
     */
    @JsonTypeInfo(
            use = JsonTypeInfo.Id.NAME,
            include = JsonTypeInfo.As.EXTERNAL_PROPERTY,
            property = "dataType",
            visible = true,
            defaultImpl = MsJsonValue.class
    )
    @Nullable MsTypedValue answers;

    @Override
    public boolean equals(Object o) {
        // Reflexive shortcut; the later steps compare the base prompt through super.equals, then
        // each own field, where two nulls count as equal.
        if (o == this) return true;
        if (!(o instanceof MsValuePrompt))
            return false;
        MsValuePrompt other = (MsValuePrompt) o;
        // Asking the other object lets a subclass that narrows canEqual refuse, keeping equals
        // symmetric across the hierarchy.
        if (!other.canEqual(this))
            return false;
        if (!super.equals(o))
            return false;
        Object this$dataType = this.getDataType(), other$dataType = other.getDataType();
        if (this$dataType == null ? other$dataType != null : !this$dataType.equals(other$dataType))
            return false;
        Object this$min = this.getMin(), other$min = other.getMin();
        if (this$min == null ? other$min != null : !this$min.equals(other$min))
            return false;
        Object this$max = this.getMax(), other$max = other.getMax();
        if (this$max == null ? other$max != null : !this$max.equals(other$max))
            return false;
        Object this$defaultAnswer = this.getDefaultAnswer(), other$defaultAnswer = other.getDefaultAnswer();
        if (this$defaultAnswer == null ? other$defaultAnswer != null : !this$defaultAnswer.equals(other$defaultAnswer))
            return false;
        Object this$answers = this.getAnswers(), other$answers = other.getAnswers();
        if (this$answers == null ? other$answers != null : !this$answers.equals(other$answers))
            return false;
        return true;
    }

    @Override
    protected boolean canEqual(Object other) {
        // Only value prompts or their subclasses may equal a value prompt.
        return other instanceof MsValuePrompt;
    }

    @Override
    public int hashCode() {
        // Each field folds in as result * 59 + hash, with 43 for null, wrapping on int overflow;
        // with a base hash of 0 and all five fields null this gives 43, 2580, 152263, 8983560 and
        // finally 530030083.
        int PRIME = 59;
        int result = super.hashCode();
        Object $dataType = this.getDataType();
        result = result * PRIME + ($dataType == null ? 43 : $dataType.hashCode());
        Object $min = this.getMin();
        result = result * PRIME + ($min == null ? 43 : $min.hashCode());
        Object $max = this.getMax();
        result = result * PRIME + ($max == null ? 43 : $max.hashCode());
        Object $defaultAnswer = this.getDefaultAnswer();
        result = result * PRIME + ($defaultAnswer == null ? 43 : $defaultAnswer.hashCode());
        Object $answers = this.getAnswers();
        result = result * PRIME + ($answers == null ? 43 : $answers.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Only the five value fields are printed; the base prompt's fields are omitted.
        return "MsValuePrompt(dataType=" + this.getDataType() + ", min=" + this.getMin() + ", max=" + this.getMax() + ", defaultAnswer=" + this.getDefaultAnswer() + ", answers=" + this.getAnswers() + ")";
    }

    /**
     * Extends the generated builder hierarchy so subclasses of the prompt keep a typed self for
     * chained calls.
     */
    public abstract static class MsValuePromptBuilder<C extends MsValuePrompt, B extends MsValuePromptBuilder<C, B>>
            extends MsPrompt.MsPromptBuilder<C, B> {

        // Copies the common prompt fields, plus the value fields when the source is a value prompt.
        public B from(MsPrompt other) {
            // The common prompt fields are copied from any prompt, so this also works when the
            // source is a plain MsPrompt.
            id(other.getId());
            key(other.getKey());
            name(other.getName());
            title(other.getTitle());
            type(other.getType());
            required(other.isRequired());
            // For a source that is not a value prompt, the value fields are not cleared and keep
            // whatever this builder already holds.
            if (other instanceof MsValuePrompt) {
                MsValuePrompt vp = (MsValuePrompt) other;
                dataType(vp.getDataType());
                min(vp.getMin());
                max(vp.getMax());
                defaultAnswer(vp.getDefaultAnswer());
                answers(vp.getAnswers());
            }
            // Returns the builder typed as B so further setters can chain.
            return self();
        }
    }
}
