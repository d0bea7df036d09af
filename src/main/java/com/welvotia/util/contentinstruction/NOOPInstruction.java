/*
 * Instruction that sends no request and always returns null from execute, which the instruction
 * contract treats as returning no data.
 */
package com.welvotia.util.contentinstruction;

public class NOOPInstruction extends IContentInstruction {

    /** {@inheritDoc} */
    @Override
    public String execute(ExecutionContext ctx) {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "insn: NOOP";
    }
}
